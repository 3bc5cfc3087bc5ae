/*
 * Base fragment giving subclasses a shuffle hook that does nothing here.
 */
package Fragments;

import androidx.fragment.app.Fragment;

public class baseFragment extends Fragment
{


    public void shuffle()
    {

    }
}
