// Stand-in for me.jessyan.autosize.internal.CustomAdapt of AndroidAutoSize 1.2 (me.jessyan:autosize, not
// served by the registry): implemented by screens that give their own design size.
package me.jessyan.autosize.internal;

public interface CustomAdapt {

    /** True: the design size is a width; false: a height. */
    boolean isBaseOnWidth();

    /** The design width or height in dp. */
    float getSizeInDp();
}
