package brinovan.couplephotosuit.videotoolsplashexit.Activity;

public class Glob {

    /** Folder under external storage that edited pictures are saved in. */
    public static String Edit_Folder_name = "PhotoEditor";
    /** Absolute path of the last saved picture. */
    public static String _url;
}
