// Stand-in for Luban, the image compressor. Nothing is compressed: get hands back the loaded files
// unchanged.
package top.zibin.luban;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    private final List<File> files = new ArrayList<>();

    private Luban() {
    }

    public static Luban with(Context context) {
        return new Luban();
    }

    public Luban load(File file) {
        files.add(file);
        return this;
    }

    /** The "compressed" files, in load order. */
    public List<File> get() {
        return new ArrayList<>(files);
    }
}
