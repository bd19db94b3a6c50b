package com.melranex.melranex.model;

import java.io.Serializable;

/** A banner of the home page or a goods page. */
public class Advertising implements Serializable {
}
