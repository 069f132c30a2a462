/*
 * Checked exception that carries only a message string.
 */
package com.evvalor.androideye.data;

public class InvalidTagException extends Exception {
  private static final long serialVersionUID = 2292099161346733540L;

  public InvalidTagException(String string) {
    super(string);
  }
  
}
