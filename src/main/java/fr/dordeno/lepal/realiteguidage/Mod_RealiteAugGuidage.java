package fr.dordeno.lepal.realiteguidage;

/**
 * Guidage en réalité augmentée vers un point, lancé par Listes avec les extras String
 * "latitudeCible" et "longitudeCible" (pas d'id) : le même écran que Mod_RealiteAugGuidage4, qui
 * sans id montre le titre du guidage à la place du nom du point.
 */
public class Mod_RealiteAugGuidage extends Mod_RealiteAugGuidage4 {
}
