// Stand-in for the outside VDO SDK's ad parser: only its listener type is used.
package com.elmelia.client.android;

class VDOParser {
    interface AdParseEventListener {
    }
}
