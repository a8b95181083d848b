/*
 * Holds one private boolean flag, signal, initially false.
 */
package com.elreNia.util;

public class Semaphore {
    private boolean signal = false;
}
