/* Stand-in for the voice service SDK's region choice (com.talkray.arcvoice.ArcRegion). */
package com.talkray.arcvoice;

public enum ArcRegion {
    BEIJING
}
