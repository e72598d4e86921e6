/*
 * Runs the client side of a dispatcher connection through messages that sendMessageAtTime handles
 * at once instead of queueing. IP_DISPATCHER loads the dispatcher address list from dis.dat,
 * copying it from a raw resource the first time. CONNEXION tries the addresses in random order
 * with a growing timeout, and TRAITEMENT_CONNEXION runs the exchange on the socket that connected.
 * Order matters: CONNEXION reads arrayIp filled by IP_DISPATCHER, and TRAITEMENT_CONNEXION uses
 * the serveur field set by connexion. The exchange authenticates under simple encryption, switches
 * to double encryption with the received private key, then stores a new list and the event IP.
 */
package fr.dordeno.lepal.communication;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import fr.dordeno.lepal.R;
import fr.dordeno.lepal.cryptage.CryptageDoubleEventInputStream;
import fr.dordeno.lepal.cryptage.CryptageDoubleEventOutputStream;
import fr.dordeno.lepal.cryptage.CryptageSimpleEventInputStream;
import fr.dordeno.lepal.cryptage.CryptageSimpleEventOutputStream;
import fr.dordeno.lepal.environnement.Environnement;
import fr.dordeno.lepal.messages.Messages;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class HandlerDispatcher extends Handler {

	// Déclaration des variables static final
	public final static int IP_DISPATCHER = 0 ;
	public final static int CONNEXION = 1 ;
	public final static int TRAITEMENT_CONNEXION = 2 ;
	
	// Déclaration des variables
	private Context context ;
	/**
	 * Holds one dispatcher address per line of dis.dat, appended to on each load and never
	 * cleared.
	 */
	private ArrayList<String> arrayIp ;
	/**
	 * Holds the socket from the latest connexion attempt. TRAITEMENT_CONNEXION expects it to be
	 * the one that connected.
	 */
	private Socket serveur ;
	private InputStream is ;
	private OutputStream os ;
	/**
	 * Connect timeout in milliseconds, raised by 500 after each full round of failed addresses
	 * until it reaches timeout_max.
	 */
	private int timeout ;
	private int timeout_max ;
	
	/**
	 * Constructeur
	 */
	public HandlerDispatcher(Context _context) {
		super();
		this.context = _context ;
		this.arrayIp = new ArrayList<String>();
		// Both resource strings must parse as integers, or the constructor throws
		// NumberFormatException.
		this.timeout = Integer.valueOf(context.getString(R.string.timeout));
		this.timeout_max = Integer.valueOf(context.getString(R.string.timeout_max));
	}

	/**
	 * sendEmptyMessage ends up calling this override, so each follow-up message runs straight away
	 * on the current thread, and its result becomes the caller's return value.
	 */
	@Override
	public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
		boolean retour = true ;
		switch (msg.what) {
		case IP_DISPATCHER:
			getIpDispatcher();
			break;
		case CONNEXION:
				Log.i("events", "HandlerDispatcher => tentative de connexion au dispatcher avec un timeout de : " + timeout);
				// A random permutation of indices spreads first attempts across dispatchers. With
				// an empty list the loop does nothing and only the timeout retry runs.
				int random[] = arrayRandom(arrayIp.size());
				Log.i("events", "HandlerDispatcher => taille du tableau de random : " + random.length);
				for (int i = 0 ; i < arrayIp.size() ; i++) {
					if (connexion(arrayIp.get(random[i]))) {
						return sendEmptyMessage(TRAITEMENT_CONNEXION);
					}
				}
				// For example, with timeout 1000 and timeout_max 2000, failed rounds run at 1000,
				// 1500 and 2000 ms, and then the method returns false.
				if (this.timeout < this.timeout_max) {
					this.timeout += 500 ;
					return sendEmptyMessage(CONNEXION);
				}
				if (this.timeout >= this.timeout_max) {
					retour = false ;
				}
			break;
		case TRAITEMENT_CONNEXION:
			// ouverture des flux
			try {
				os = serveur.getOutputStream() ;
				is = serveur.getInputStream() ;
			} catch (IOException e) {
				Log.i("events", "HandlerDispatcher => TRAITEMENT_CONNEXION : erreur à l'ouverture des flux. ") ;
			}
			try {
				// déclaration des flux de cryptage
				CryptageSimpleEventOutputStream cseo = new CryptageSimpleEventOutputStream(os, Environnement.getKeySimple()) ;
				CryptageSimpleEventInputStream csei = new CryptageSimpleEventInputStream(is, Environnement.getKeySimple()) ;
				
				// envoi du premier message : AUTHENTIFICATION
				Log.i("events", "HandlerDispatcher => TRAITEMENT_CONNEXION : envoi du message 1") ;
				byte[] message1 = Messages.setMessage1(Environnement.getUID(), Environnement.getUSER_DIS(), Environnement.getPASS_DIS(), Environnement.getEvenement()) ;
				Log.e("events", "mes : ") ;
				// Every message is framed as a length prefix from setTailleMessage followed by the
				// body. Replies are read the same way: four bytes of length, then that many bytes.
				cseo.write(Messages.setTailleMessage(message1)) ;
				cseo.write(message1) ;

				// réception de la taille du message suivant (4 octets)
				Log.i("events", "HandlerDispatcher => TRAITEMENT_CONNEXION : lecture du message 2") ;
				byte[] buffTaille = lire(4, csei) ;
				int tailleMessage = Messages.getTailleMessage(buffTaille) ;
				
				// réception du message de retour de l'authentification (type 2)
				byte[] messageRecu = lire(tailleMessage, csei) ;
				int type = Messages.getTypeMessage(messageRecu) ;
				// Any reply type other than 2 ends the exchange without an error, so retour stays
				// true.
				if (type == 2) {
					// récupération de la clé privee
					String keyPrivate = Messages.getMessage2(messageRecu) ;
					Environnement.setKEY_PRIVATE(keyPrivate) ;
					Log.i("events", "HandlerDispatcher => TRAITEMENT_CONNEXION : key reçue") ;
					Log.i("events", "HandlerDispatcher => TRAITEMENT_CONNEXION : Passage en cryptage double") ;
					Log.i("events", "HandlerDispatcher => TRAITEMENT_CONNEXION : LM = " + Environnement.getLM_DIS()) ;
					
					// Passage en double cryptage
					CryptageDoubleEventOutputStream cdos = new CryptageDoubleEventOutputStream(os, Environnement.getUID(), Environnement.getKEY_PRIVATE()) ;
					CryptageDoubleEventInputStream cdis = new CryptageDoubleEventInputStream(is, Environnement.getUID(), Environnement.getKEY_PRIVATE()) ;
				
					// Envoi de la version du fichier de la liste des IP
					byte[] message9 = Messages.setMessage9(Environnement.getLM_DIS()) ;
					cdos.write(Messages.setTailleMessage(message9)) ;
					cdos.write(message9) ;
					
					// Lecture de la réponse avec la taille du message et le type de retour : 3 (nouvelle liste des IP) ou 4 (IP de l'event)
					tailleMessage = Messages.getTailleMessage(lire(4, cdis)) ;
					messageRecu = lire(tailleMessage, cdis) ;
					type = Messages.getTypeMessage(messageRecu) ;
					if (type == 3) {
					// ecriture du nouveau fichier des dispatchers
						Log.i("events", "HandlerDispatcher => TRAITEMENT_CONNEXION : ecriture du nouveau fichier de listing des ip dispatcher") ;
						// suppression fichier dis.dat
						new File(context.getFilesDir(), "dis.dat").delete() ;
						// ouverture fichier en ecriture
						FileOutputStream fos = context.openFileOutput("dis.dat", Context.MODE_PRIVATE) ;
						try {
							fos.write(Messages.getMessage3(messageRecu)) ;
						} finally {
							fos.close() ;
						}
					// attente du prochain message : IP de l'event
						tailleMessage = Messages.getTailleMessage(lire(4, cdis)) ;
						messageRecu = lire(tailleMessage, cdis) ;
						type = Messages.getTypeMessage(messageRecu) ;
					}
					// If neither a type 3 nor a type 4 reply arrives, BEST_EVENT keeps its
					// previous value.
					if (type == 4) {
						Environnement.setBEST_EVENT(Messages.getMessage4(messageRecu)) ;
						Log.i("events", "HandlerDispatcher => TRAITEMENT_CONNEXION : IP event = " + Environnement.getBEST_EVENT()) ;
					}
				}
			} catch (Exception e) {
				// Any exception during the exchange makes the handler return false.
				Log.i("events", "HandlerDispatcher => TRAITEMENT_CONNEXION : erreur sur les traitments des flux de cryptage. " + e.getStackTrace() + " " + e.getLocalizedMessage() + " " + e.getMessage()) ;
				retour = false ;
			}
			try {
				// fermeture des flux (restés null si leur ouverture a échoué)
				if (os != null) os.close() ;
				if (is != null) is.close() ;
				// fermeture du serveur
				serveur.close() ;
			} catch (IOException e) {
				Log.i("events", "HandlerDispatcher => TRAITEMENT_CONNEXION : erreur sur la fermeture des flux.") ;
			}
			break;
		}
		return retour;
	}
	
	/**
	 * 
	 * @return
	 * true si la liste des ip a été chargée (ou créée depuis les ressources), 
	 * false dans le cas contraire
	 */
	private boolean getIpDispatcher(){
		// An existing file is read first. Only a FileNotFoundException leads to copying R.raw.dis
		// line by line into a new dis.dat while filling arrayIp.
		try {
			FileInputStream fis = context.openFileInput("dis.dat") ;
			Log.i("events", "HandlerDispatcher => le fichier de lisiting existe") ;
			BufferedReader br = new BufferedReader(new InputStreamReader(new DataInputStream(fis))) ;
			String strLine ;
			while ((strLine = br.readLine()) != null) {
				arrayIp.add(strLine) ;
				Log.i("events", "HandlerDispatcher => ip d'un dispatcheur : " + strLine) ;
			}
			br.close() ;
		} catch (FileNotFoundException e) {
			Log.i("events", "HandlerDispatcher => le fichier de listing n'existe pas, création en cours...") ;
			try {
				FileOutputStream fos = context.openFileOutput("dis.dat", Context.MODE_PRIVATE) ;
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new DataOutputStream(fos))) ;
				BufferedReader br = new BufferedReader(new InputStreamReader(new DataInputStream(context.getResources().openRawResource(R.raw.dis)))) ;
				String strLine ;
				while ((strLine = br.readLine()) != null) {
					bw.write(strLine + "\n") ;
					arrayIp.add(strLine) ;
					Log.i("events", "HandlerDispatcher => ip d'un dispatcheur : " + strLine) ;
				}
				br.close() ;
				bw.close() ;
				// reglage de la date de modification a une valeur fixe
				boolean change = new File(context.getFilesDir(), "dis.dat").setLastModified(1320755110000L) ;
				Log.i("events", "HandlerDispatcher => changement du LM de dis.dat : " + change) ;
			} catch (FileNotFoundException e1) {
				return false ;
			} catch (IOException e1) {
				return false ;
			}
		} catch (IOException e) {
			return false ;
		} 
		// Récupération du LastModified du fichier !
		Environnement.setLM_DIS(new File(context.getFilesDir(), "dis.dat").lastModified()) ;
		return true ; // le fichier existe
	}
	
	/**
	 * 
	 * @param _ip
	 * l'ip du dispatcher auquel on veut se connecter
	 * 
	 * @return
	 * true en cas de succès
	 * false dans le cas contraire
	 */
	private boolean connexion(String _ip) {	
		// Each call creates a new socket, overwriting serveur, and connects to port 22054 with the
		// current timeout. Unknown hosts and other I/O errors are silently caught and give false,
		// just like a timeout.
		boolean result = false ;
		try {
			serveur = new Socket() ;
			InetSocketAddress ip = new InetSocketAddress(_ip, 22054) ;
			serveur.connect(ip, this.timeout) ;
			result = true ;
		} catch (UnknownHostException e) {
			
		} catch (SocketTimeoutException e) {
			Log.i("events", "HandlerDispatcher => Timeout sur l'ip : " + _ip) ;
		} catch (IOException e) {
			
		}
		return result ;
	}
	
	/**
	 * Méthode random qui renvoi un tableau d'entier
	 * @param max
	 * nombre d'entier souhaités
	 * @return
	 * null si max est inférieur à 0
	 */
	public int[] arrayRandom(int max) {
		// Draws random indices in [0, max) and keeps only unseen ones until max distinct values
		// are collected, which gives a permutation in draw order. For example, with max 3, draws
		// 2, 2, 0, 1 yield {2, 0, 1}. A max of 0 returns an empty array at once.
		if (max >= 0) {
			int[] retour = new int[max] ;
			ArrayList<Integer> temp = new ArrayList<Integer>() ;
			while (retour.length != temp.size()) {
				int lower = 0 ;
				int higher = max ;
				int random = (int)(Math.random() * (higher-lower)) + lower; 
				if (!inTemp(random, temp)) {
					temp.add(random) ;
				}
			}
			for (int i = 0 ; i < temp.size() ; i++) {
				retour[i] = temp.get(i) ;
			}
			return retour ;
		}
		return null ;
	}
	
	public boolean inTemp(int random, ArrayList<Integer> temp) {
		for (int i = 0 ; i < temp.size() ; i++) {
			// The Integer is unboxed here, so values are compared, not references.
			if (random == temp.get(i)) {
				return true ;
			}
		}
		return false ;
	}
	
	/**
	 * Fills exactly _taille bytes by looping, because one read may return fewer bytes than asked.
	 * Each read takes at most 6000 bytes, so 15000 bytes need at least three reads: 6000, 6000 and
	 * 3000. Any exception returns null.
	 */
	private byte[] lire(int _taille, InputStream _input) {
		byte[] retour = new byte[_taille] ;
		int read = 0 ;
		int tailleBuffer = 6000 ;
		if (_taille < tailleBuffer) {
			tailleBuffer = _taille ;
		}
		try {
			byte[] buffer = new byte[tailleBuffer] ;
			do {
				// Capping the read at _taille - read stops the last chunk from taking bytes that
				// belong to the next message.
				int lu = _input.read(buffer, 0, Math.min(tailleBuffer, _taille - read)) ;
				System.arraycopy(buffer, 0, retour, read, lu) ;
				read += lu ;
			} while (read != _taille) ;
		} catch (Exception e) {
			Log.e("events", "HandlerDispatcher => erreur dans la methode lire : " + e.getMessage()) ;
			return null ;
		}
		return retour ;
	}
}
