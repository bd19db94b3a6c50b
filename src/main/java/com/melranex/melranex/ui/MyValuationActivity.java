/*
 * Declares an empty class with no fields, methods or Android base class.
 */
package com.melranex.melranex.ui;

public class MyValuationActivity {
}
