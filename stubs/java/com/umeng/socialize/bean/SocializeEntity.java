/* Stand-in for the Umeng social SDK 4.x: the share entity passed to onComplete (nothing read from it). */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
