/*
 * Holds mutable static state shared app-wide: a list of string maps, a string list, a counter
 * starting at zero and one Note.
 */
package alnedex.com.mynote;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import alnedex.bean.Note;

public class NoteApp {
    public static List<Map<String, String>> LISTADAPTER = new ArrayList<Map<String, String>>();
    public static List<String> HEAD=new ArrayList<String>();
    public static int NOTECOUNT=0;
    public static Note NOTE=new Note();
}
