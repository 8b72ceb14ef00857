/*
 * Holds app-wide mutable animation settings as companion fields: sizes, a speed with its step and
 * bounds, a REVERSE flag and a duration.
 */
package com.talrovel.screendanmu

class TransformParameter {
    companion object {
        var HEIGHT = 0

        var WIDTH = 0

        var SCREENWIDTH = 0

        var SPEED = 5100

        var ORIGINSPEED = 5100

        var SPEEDCHANGE = 1000

        /**
         * MINSPEED is 100 and MAXSPEED is 10100.
         */
        var MINSPEED = ORIGINSPEED - SPEEDCHANGE * 5

        var MAXSPEED = ORIGINSPEED + SPEEDCHANGE * 5

        var REVERSE = true

        var SPEEDRATIO : Long = 5000

        /**
         * Computed once when the class loads, as 5100 * 5000 = 25,500,000. Later changes to
         * ORIGINSPEED or SPEEDRATIO do not update it.
         */
        var DURATION : Long = ORIGINSPEED * SPEEDRATIO
    }
}
