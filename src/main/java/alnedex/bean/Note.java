package alnedex.bean;

/** 一条便签 */
public class Note {
}
