package com.jallelia.gliterphotoframe.recharge.model

/**
 * The team reply: the users who registered with this user's referral code, or ex "01".
 */
class GroupResponce {
    internal var ex: String? = null
    /**
     * Stays null when the reply carries no childs, so callers must check getChilds() for null.
     */
    internal var childs: List<Childs>? = null

    fun getChilds(): List<Childs>? = childs

    /** One team member. */
    class Childs {
        var name: String? = null
    }
}
