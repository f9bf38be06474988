/*
 * Models a switch reply: msg and error beside a Switcher holding login, firstFree and showPart as
 * strings, null until set.
 */
package com.evmetec.wxhfds.VOModel;

public class VOSwitchResponse {
    public String msg;

    public Switcher data;

    public String error;

    public static class Switcher {
        public String login ;

        public String firstFree ;

        public String showPart ;
    }
}
