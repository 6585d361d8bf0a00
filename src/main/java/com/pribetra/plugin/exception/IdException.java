package com.pribetra.plugin.exception;

/**
 * No source gave a device id.
 */
public class IdException extends Exception {
}
