/*
 * Serializable holder for a single word string.
 */
package com.velritix.bean;

import java.io.Serializable;

public class VelriTixWordBean implements Serializable {
    public String word;
}
