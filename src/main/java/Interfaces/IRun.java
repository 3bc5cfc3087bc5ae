/*
 * Single-method contract that runs an action with one untyped Object argument.
 */
package Interfaces;

public interface IRun {
    void run(Object data);
}
