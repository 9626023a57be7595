/*
 * Empty class with no fields or methods; nothing in it runs.
 */
package com.brametro.hbpkiller;

public class updateapp {

}
