/*
 * Single argument-free callback; callThread passes two to MtThread.execute.
 */
package spc.oneteamus.com;

public interface VoidFunction{
    public abstract void Function();
}
