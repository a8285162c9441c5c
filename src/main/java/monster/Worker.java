/*
 * Marks Runnable tasks; it adds no methods beyond run.
 */
package monster;

public interface Worker extends Runnable {
}
