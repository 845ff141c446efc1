/*
 * Declares an empty public class with no fields or methods.
 */
package com.drasazo.answer.activity;

public class GroupSearchActivity {
}
