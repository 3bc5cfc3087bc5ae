/*
 * Single-method callback that receives one result as an untyped Object.
 */
package Interfaces;

public interface AsyncResponse {
    void processFinish(Object output);
}
