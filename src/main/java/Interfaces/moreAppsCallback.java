/*
 * Single-method callback that receives a whole list of AppModel entries at once.
 */
package Interfaces;

import Models.AppModel;

import java.util.List;

public interface moreAppsCallback {
    void onDataReady(List<AppModel> models);
}
