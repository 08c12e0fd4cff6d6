/*
 * Declares a callback with two parameterless notifications, passValue and onStep.
 */
package cn.bririrel.notify;

public interface StepListener {

    public void passValue();

    public void onStep();
}
