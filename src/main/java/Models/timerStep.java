package Models;

/**
 * One choice of the auto-change timer: the interval in minutes and the label shown for it.
 */
public class timerStep {
    public int minutes;
    public String name;

    public timerStep(int minutes, String name) {
        this.minutes = minutes;
        this.name = name;
    }
}
