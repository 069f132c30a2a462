/*
 * Checked signal from loadMore() that the fetcher has reached the list's end.
 */
package com.evvalor.androideye.cloud;

public class EndOfListException extends Exception {
    private static final long serialVersionUID = -5344921584364581566L;
}
