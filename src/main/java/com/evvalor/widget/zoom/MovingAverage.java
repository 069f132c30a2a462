/*
 * Keeps the last five added values in a ring buffer with a running sum; getAverage returns that
 * sum, not a mean.
 */
package com.evvalor.widget.zoom;

public class MovingAverage
{
    private float[] samples;
    private int count;
    private float sum;

    private int index;

    public MovingAverage(){
        samples = new float[5];
        count = 0;
        sum = 0;
        index = 0;
    }

    public void reset()
    {
        count = 0;
        sum = 0;
        index = 0;
        samples = new float[5];
    }


    public void add(float f)
    {
        sum += f;
        if (count < samples.length)
        {
            count++;
        }
        else {
            // When full, the value about to be overwritten leaves the sum: after adding 1 through
            // 6 the sum is 2+3+4+5+6 = 20.
            sum -= samples[index];
        }

        samples[index] = f;

        index = (index+1) % samples.length;
    }

    /**
     * @return the sum of the most recent samples.
     */
    public float getAverage()
    {
        return sum;
    }
}
