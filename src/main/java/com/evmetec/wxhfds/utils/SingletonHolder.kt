/*
 * Declares an empty singleton object with no state or members.
 */
package com.evmetec.wxhfds.utils

object SingletonHolder {

}
