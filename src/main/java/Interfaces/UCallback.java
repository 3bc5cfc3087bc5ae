/*
 * Result contract: onDataReady gets the loaded data, onFaild an error code.
 */
package Interfaces;

public interface UCallback {
    void onDataReady(Object data);

    void onFaild(int code);
}
