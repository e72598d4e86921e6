package fr.dordeno.lepal;

/**
 * Constantes des notifications push. L'adresse du serveur et l'identifiant d'expéditeur ne sont
 * pas connus : ils restent null, ce que PushMessage.checkNotNull signale dans le journal.
 */
public class CommonUtilities {

	public static final String SERVER_URL = null;
	public static final String SENDER_ID = null;

	/**
	 * Action diffusée pour afficher un message reçu, et clé du texte dans ses extras.
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "fr.dordeno.lepal.DISPLAY_MESSAGE";
	public static final String EXTRA_MESSAGE = "message";
}
