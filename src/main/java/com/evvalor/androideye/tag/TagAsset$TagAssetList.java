/*
 * Concrete TagAsset list type that Jackson reads the JSON asset array into.
 */
package com.evvalor.androideye.tag;

import java.util.ArrayList;

public class TagAsset$TagAssetList extends ArrayList<TagAsset>
{
    private static final long serialVersionUID = -4159458230960325129L;
}
