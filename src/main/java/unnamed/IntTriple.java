/*
 * Mutable holder for three ints with getters and setters. The fields are package-visible, so code
 * in the same package can also set them directly.
 */
package unnamed;

public class IntTriple {
    int first;
    int second;
    int third;

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }


    public int getThird() {
        return third;
    }

    public void setThird(int third) {
        this.third = third;
    }
}
