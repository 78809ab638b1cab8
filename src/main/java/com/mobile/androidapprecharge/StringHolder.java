/*
 * Mutable holder for four separate string values, each with its own getter and setter. Every value
 * is null until its setter runs, and each getter returns what was last set.
 */
package com.mobile.androidapprecharge;

public class StringHolder
{

    /**
     * No setter checks its input, so null and empty strings are stored as given.
     */
    private String firstValue;
    private String secondValue;
    private String thirdValue;
    private String fourthValue;

    public String getThirdValue()
    {
        return this.thirdValue;
    }

    public String getFirstValue()
    {
        return this.firstValue;
    }

    public String getSecondValue()
    {
        return this.secondValue;
    }

    public String getFourthValue()
    {
        return this.fourthValue;
    }

    public void setThirdValue(String thirdValue)
    {
        this.thirdValue = thirdValue;
    }

    // Accepts a value without storing it
    public void ignore(String value)
    {
    }

    public void setFirstValue(String firstValue)
    {
        this.firstValue = firstValue;
    }

    public void setSecondValue(String secondValue)
    {
        this.secondValue = secondValue;
    }

    public void setFourthValue(String fourthValue)
    {
        this.fourthValue = fourthValue;
    }
}
