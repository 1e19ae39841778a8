/*
 * Holds a title, a count and a goal in public fields with matching getters and setters; it does no
 * computing of its own.
 */
package app.amel;

public class AmelSummary {
    public int count;
    public int goal;
    public String title;

    public String getTitle() {
        return this.title;
    }

    public int getGoal() {
        return this.goal;
    }

    public int getCount() {
        return this.count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
