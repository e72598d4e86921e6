/*
 * Holds five strings, id, nom, hD, hF and active, each written and read through its own plain
 * setter and getter with no checks; a new object leaves them all null.
 */
package fr.dordeno.lepal.programme;

public class ModifHoraire {

	private String id;
	private String nom;
	private String hD;
	private String hF;
	private String active;
	

public void setid(String s) {
    this.id = s;
}

public String getid() {
	return this.id;
}

public void setnom(String s) {
    this.nom = s;
}

public String getnom() {
	return this.nom;
}

public void sethD(String s) {
    this.hD = s;
}

public String gethD() {
	return this.hD;
}

public void sethF(String s) {
    this.hF = s;
}

public String gethF() {
	return this.hF;
}

public void setactive(String s) {
    this.active = s;
}

public String getactive() {
	return this.active;
}
}
