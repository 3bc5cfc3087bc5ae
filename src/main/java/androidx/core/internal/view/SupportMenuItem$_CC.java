/*
 * Static helpers that pass a content description or tooltip text to a SupportMenuItem's own setter
 * and return the MenuItem that setter gives back.
 */
package androidx.core.internal.view;

import android.view.MenuItem;

import com.android.tools.r8.annotations.SynthesizedClassV2;

@SynthesizedClassV2(kind = 8, versionHash = "e694eb0f451250a160502658293f575d5b1df0579ba735ad0f54ee9a7cac42a1")
public final class SupportMenuItem$_CC {
    /**
     * The text is passed through unchanged, with no null check made here.
     */
    public static MenuItem $default$setContentDescription(SupportMenuItem __this, CharSequence contentDescription) {
        return __this.setContentDescription(contentDescription);
    }

    /**
     * Same pattern as the content-description helper, for tooltip text.
     */
    public static MenuItem $default$setTooltipText(SupportMenuItem __this, CharSequence tooltipText) {
        return __this.setTooltipText(tooltipText);
    }
}
