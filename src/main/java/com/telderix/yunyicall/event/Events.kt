/*
 * Plain value holders posted on EventBus; subscribers match on class, so each kind of news has its
 * own type.
 */
package com.telderix.yunyicall.event

/** Activation answer: source is AppConst.INSTALL_FROM_APP or INSTALL_FROM_SPLASH. */
class ActiveEvent(val isActive: Boolean, val source: Int)

class IpRiskEvent(val isRiskUser: Boolean)

class HomeFreshEvent(val type: Int)

class LoadSimpleEvent(val type: Int)

class StopMusicEvent(val type: Int)

class VipEvent(val isVip: Int)

/** Phone state: 1 ringing, 2 idle, 3 answered. */
class LDPopEvent(val ldevent: Int)
