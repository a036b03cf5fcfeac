/*
 * Declares an empty class with no fields or methods.
 */
package com.jalbetra.entity;

public class SuggestionItem {
}
