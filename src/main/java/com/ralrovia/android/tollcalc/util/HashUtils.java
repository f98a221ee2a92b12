/*
 * Turns text into a lowercase hex digest and, through md5Score, into a number summed from the MD5
 * hex characters.
 */
package com.ralrovia.android.tollcalc.util;

import java.security.MessageDigest;

public class HashUtils {

    public static String toHexDigest(MessageDigest md, String input) {
        md.update (input.getBytes ()) ;
        byte[] bytes = md.digest ();
        StringBuilder sb = new StringBuilder ();

        for (byte b : bytes) {
            // Masking stops negative bytes sign-extending: -1 gives ff, and one-digit results like
            // a are padded to 0a.
            String hex = Integer.toHexString (0xFF & b);
            if (hex.length () < 2)
                hex = "0" + hex;

            sb.append (hex);
        }

        return sb.toString ();
    }

    public static double md5Score(String input){
        MessageDigest md;
        double md5score = 0d;
        try {
            md = MessageDigest.getInstance("MD5");
            String hex = toHexDigest(md, input);
            byte[] md5bytes = hex.getBytes("US-ASCII");
            int total = 0;
            // MD5 hex is 32 ASCII chars, summed by code then scaled; any exception leaves 0.
            for(int i = 0; i < 32; i++){
                total += md5bytes[i];
            }
            md5score = total*1.0625;
        }catch(Exception e){
            e.printStackTrace();
        }

        return md5score;
    }

}
