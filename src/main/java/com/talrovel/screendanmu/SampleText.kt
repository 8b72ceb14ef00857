/*
 * Holds one sample line of text and whether it is currently checked.
 */
package com.talrovel.screendanmu

class SampleText {
    constructor() : this("", false)

    constructor(text: String, checked: Boolean) {
        this.text = text
        isChecked = checked
    }

    var text: String = ""
    var isChecked = false
}
