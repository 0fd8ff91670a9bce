/*
 * Holds one quote and its author; there are no setters, so both values stay as the constructor set
 * them.
 */
package com.example.rbxproject;

/**
 * One quote of the day on the home page: the quote text and the name of its author.
 */
public class QuoteObject {

    private String quote;
    private String author;

    public QuoteObject(String quote, String author) {
        this.quote = quote;
        this.author = author;
    }

    public String getQuote() {
        return quote;
    }

    public String getAuthor() {
        return author;
    }
}
