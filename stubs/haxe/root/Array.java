// Stand-in for the Haxe runtime's array class (haxe.root.Array), which the app's shared Haxe-built
// code hands around. Only the members the app calls.
package haxe.root;

import java.util.ArrayList;
import java.util.List;

public class Array<T> {
    private final List<T> items = new ArrayList<>();

    /** Position of the first element equal to x, or -1. */
    public int indexOf(T x) {
        return items.indexOf(x);
    }
}
