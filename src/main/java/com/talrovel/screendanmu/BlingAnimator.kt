/*
 * Declares BlingAnimator as a class with no members or behavior.
 */
package com.talrovel.screendanmu

class BlingAnimator {
}
