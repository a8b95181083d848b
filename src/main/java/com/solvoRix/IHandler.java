/*
 * Callback that receives each non-empty /plan message payload as a string.
 */
package com.solvoRix;

public interface IHandler {

    void perform(String data);

}
