/*
 * Groups five Strings in public fields and has no behaviour of its own.
 */
package com.easemob.luckymoneysdk.bean;

public class RawInfo {

        public String  first;
        public String  second;
        public String  third;
        public String  fourth;
        public String  fifth;

}
