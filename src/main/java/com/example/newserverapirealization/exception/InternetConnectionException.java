/*
 * Checked exception that adds nothing to Exception beyond constructors with and without a message.
 */
package com.example.newserverapirealization.exception;

public class InternetConnectionException extends Exception
{
    public InternetConnectionException()
    {
        super();
    }

    public InternetConnectionException(String message)
    {


        super(message);
    }

}
