/*
 * Tile provider that serves tiles from one file. The tile source is created from the file, then
 * one module provider reading the same file and source is added to the inherited provider list.
 */
package fr.dordeno.lepal.carteosm;

import java.io.File;
import java.util.Collections;

import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;

public class MBTileProvider extends MapTileProviderArray {

    public MBTileProvider(IRegisterReceiver pRegisterReceiver, File pTiles) {
        super(MBTileSource.createFromFile(pTiles), pRegisterReceiver);
        MapTileModuleProviderBase moduleProvider = new MBTileModuleProvider(pRegisterReceiver, pTiles, (MBTileSource)getTileSource());
        MapTileModuleProviderBase[] pTileProviderArray = new MapTileModuleProviderBase[]{moduleProvider};
        Collections.addAll(mTileProviderList, pTileProviderArray);
    }
}
