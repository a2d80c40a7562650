/*
 * Supplies Portuguese wording for the UI strings, each getter returning a fixed literal and taking
 * no arguments. HelpForm reads its title and its section pairs by calling these same getter names
 * on SharedHolder.instance. Several getters return identical text, so screens that ask for
 * different keys can show the same words. Accented letters are written as backslash-u escapes,
 * which the Java compiler turns into the real characters before parsing, so the source file itself
 * holds only ASCII.
 */
package unnamed;

public final class PortugueseTexts extends UiStrings
{
	public final String getOk()
	{
		return "OK";
	}

	public final String getYes()
	{
		return "Sim";
	}

	public final String getNo()
	{
		return "N\u00e3o";
	}

	/**
	 * HelpForm uses this as the label of its Back command.
	 */
	public final String getBack()
	{
		return "Voltar";
	}

	public final String getCancel()
	{
		return "Cancelar";
	}

	public final String getEmail()
	{
		return "Email";
	}

	public final String getPassword()
	{
		return "Palavra passe";
	}

	public final String getClear()
	{
		return "Limpar";
	}

	public final String getQuit()
	{
		return "Sair";
	}

	/**
	 * Same text as getEnter, and getClickHereToLogin matches getClickHereToEnter, so a change to
	 * one wording does not carry over to its twin.
	 */
	public final String getLogin()
	{
		return "Entrar";
	}

	/**
	 * Label only; the installed and newer version messages below carry their own placeholders for
	 * the numbers.
	 */
	public final String getVersion()
	{
		return "Vers\u00e3o";
	}

	public final String getPleaseWait()
	{
		return "Aguarde por favor";
	}

	public final String getSuccess()
	{
		return "Sucesso";
	}

	public final String getSelect()
	{
		return "Seleccionar";
	}

	public final String getSave()
	{
		return "Guardar";
	}

	public final String getNoCardsFound()
	{
		return "Nenhum cart\u00e3o encontrado...";
	}

	public final String getSearchingCards()
	{
		return "A procurar cart\u00f5es...";
	}

	public final String getCardDetails()
	{
		return "Detalhes cart\u00e3o";
	}

	public final String getSynchronizeCards()
	{
		return "Sincronizar cart\u00f5es";
	}

	public final String getAbout()
	{
		return "Sobre Cartix";
	}

	/**
	 * Differs from getChangeUserTitle, which drops the "de".
	 */
	public final String getChangeUser()
	{
		return "Mudar de utilizador";
	}

	public final String getExtraInfo()
	{
		return "Info extra";
	}

	public final String getSelectLanguage()
	{
		return "Seleccionar idioma";
	}

	/**
	 * Differs from getChangeLanguage only by the trailing ellipsis.
	 */
	public final String getChangeLanguageMore()
	{
		return "Mudar de idioma...";
	}

	public final String getChangeLanguage()
	{
		return "Mudar de idioma";
	}

	/**
	 * Full menu phrase; getTextList returns only the lower-case noun, and getViewThumbnails and
	 * getThumbnails pair up the same way.
	 */
	public final String getViewTextList()
	{
		return "Ver em lista";
	}

	public final String getViewThumbnails()
	{
		return "Ver miniaturas";
	}

	public final String getTextList()
	{
		return "lista";
	}

	public final String getThumbnails()
	{
		return "miniaturas";
	}

	public final String getClickHereToChangeUser()
	{
		return "Clique aqui para mudar de utilizador";
	}

	/**
	 * Yes/no question: it warns that returning to this account later needs a fresh sync of the
	 * cards with the server.
	 */
	public final String getChangeUserWarning()
	{
		return "Se quiser regressar a esta conta ter\u00e1 de sincronizar de novo os seus cart\u00f5es com o servidor. Tem a certeza que deseja mesmo mudar de utilizador?";
	}

	public final String getMadeBy()
	{
		return "Feito por: Empresa Exemplo";
	}

	public final String getCopyrightNotice()
	{
		return "\u00a92010 Todos os Direitos Reservados.";
	}

	public final String getTrademarkNotice()
	{
		return "Os log\u00f3tipos e imagens s\u00e3o propriedade das respectivas marcas.";
	}

	/**
	 * One placeholder, #0, for the installed version, in the same #n style as the template
	 * ValueType passes to TemplateFormatter.format.
	 */
	public final String getInstalledVersionMessage()
	{
		return "A vers\u00e3o instalada neste telem\u00f3vel \u00e9: #0.";
	}

	/**
	 * Two placeholders: #0 closes the sentence about the newer version, and #1 sits just before
	 * the install question, so a caller has to supply both values.
	 */
	public final String getNewerVersionMessage()
	{
		return "Est\u00e1 dispon\u00edvel uma vers\u00e3o mais recente desta aplica\u00e7\u00e3o: #0. #1 Deseja instalar a vers\u00e3o mais recente neste momento?";
	}

	public final String getInstallFailedMessage()
	{
		// The site address is written into this literal, as it is in getLoginPrompt,
		// getServerErrorMessage, getContactSupportMessage and getIntroText, so changing the
		// address means editing each of them.
		return "N\u00e3o foi poss\u00edvel actualizar a aplica\u00e7\u00e3o. Por favor recorra a um dos outros m\u00e9todos de actualiza\u00e7\u00e3o a partir de www.cartix.example";
	}

	public final String getChangeUserTitle()
	{
		return "Mudar utilizador";
	}

	public final String getSelectUser()
	{
		return "Definir utilizador";
	}

	public final String getLoginPrompt()
	{
		return "Por favor introduza o email e palavra passe com que se registou em www.cartix.example";
	}

	public final String getClickHereToLogin()
	{
		return "Clique aqui para entrar";
	}

	/**
	 * The text tells the user the account is blocked for a few minutes; the length of the block is
	 * not set anywhere in this class.
	 */
	public final String getTooManyAttemptsMessage()
	{
		return "Excedeu o n\u00famero limite de tentativas de introdu\u00e7\u00e3o de palavra passe. Por motivos de seguran\u00e7a a sua conta foi bloqueada por breves minutos.";
	}

	/**
	 * Its last sentence repeats getContactSupportMessage word for word, so edits to one should be
	 * mirrored in the other.
	 */
	public final String getServerErrorMessage()
	{
		return "Um erro inesperado ocorreu no servidor ao tentar verificar o seu nome de utilizador e palavra passe. Por favor tente novamente dentro de alguns instantes. Se este erro se mantiver, por favor contacte a equipa do Cartix atrav\u00e9s de www.cartix.example.";
	}

	public final String getWrongCredentialsMessage()
	{
		return "A combina\u00e7\u00e3o utilizador/palavra passe que inseriu est\u00e1 errada. Por favor tente de novo.";
	}

	public final String getVerifyingIdentity()
	{
		return "A verificar a sua identidade...";
	}

	public final String getSynchronizingCards()
	{
		return "A sincronizar os seus cart\u00f5es...";
	}

	/**
	 * Combined success text; getIdentityVerified and getCardsSynchronized cover each step on its
	 * own.
	 */
	public final String getIdentityVerifiedAndSynced()
	{
		return "Identidade verificada e cart\u00f5es sincronizados com sucesso!";
	}

	public final String getIdentityVerified()
	{
		return "Identidade verificada com sucesso!";
	}

	public final String getCardsSynchronized()
	{
		return "Cart\u00f5es sincronizados com sucesso!";
	}

	/**
	 * Explains that the phone may not be set up for Java apps to reach the Internet and points the
	 * user to their operator.
	 */
	public final String getNoInternetMessage()
	{
		return "N\u00e3o foi poss\u00edvel aceder \u00e0 Internet. O seu telem\u00f3vel poder\u00e1 n\u00e3o estar correctamente configurado para aceder \u00e0 Internet a partir de aplica\u00e7\u00f5es java. Por favor contacte a sua operadora, que normalmente possui m\u00e9todos autom\u00e1ticos para efectuar esta configura\u00e7\u00e3o.";
	}

	/**
	 * Differs from getConnectionErrorMessage: this one covers failing to reach the server at all,
	 * while the other covers an error during an Internet connection.
	 */
	public final String getNoServerMessage()
	{
		return "N\u00e3o foi poss\u00edvel estabelecer uma liga\u00e7\u00e3o ao servidor. Por favor tente novamente dentro de alguns instantes.";
	}

	public final String getContactSupportMessage()
	{
		return "Se este erro se mantiver, por favor contacte a equipa do Cartix atrav\u00e9s de www.cartix.example.";
	}

	/**
	 * Warns that some cards may be missing after a sync because storage is full; it does not say
	 * the sync failed as a whole.
	 */
	public final String getStorageFullMessage()
	{
		return "Atingiu o limite de armazenamento do seu telem\u00f3vel. Alguns cart\u00f5es podem n\u00e3o ter sido sincronizados correctamente.";
	}

	public final String getDataFormatErrorMessage()
	{
		return "Verificou-se uma inconsist\u00eancia no formato dos dados a serem transferidos.";
	}

	public final String getUnexpectedErrorMessage()
	{
		return "Um erro inesperado ocorreu durante a opera\u00e7\u00e3o.";
	}

	/**
	 * Asks the user to allow the Internet connection and notes that some phones only ask again
	 * after the app is restarted.
	 */
	public final String getAllowInternetMessage()
	{
		return "N\u00e3o foi poss\u00edvel efectuar esta opera\u00e7\u00e3o. Precisa de autorizar a opera\u00e7\u00e3o de liga\u00e7\u00e3o \u00e0 Internet. Em alguns telem\u00f3veis \u00e9 necess\u00e1rio reiniciar a aplica\u00e7\u00e3o para que a pergunta lhe seja posta novamente.";
	}

	/**
	 * Yes/no question that suggests installing a newer version because the problem may already be
	 * solved there.
	 */
	public final String getUpdateSuggestionMessage()
	{
		return "Existe a possibilidade de o problema que est\u00e1 a obter j\u00e1 ter sido resolvido numa vers\u00e3o mais recente. Quer tentar instalar uma nova vers\u00e3o?";
	}

	public final String getConnectionErrorMessage()
	{
		return "Ocorreu um erro na liga\u00e7\u00e3o \u00e0 Internet. Por favor tente novamente dentro de alguns instantes.";
	}

	public final String getViewCard()
	{
		return "Visualizar Cart\u00e3o";
	}

	public final String getCardNumber()
	{
		return "N\u00famero do Cart\u00e3o";
	}

	public final String getCardName()
	{
		return "Nome do Cart\u00e3o";
	}

	public final String getCompanyName()
	{
		return "Empresa";
	}


	public final String getCardExtraInfo()
	{
		return "Informa\u00e7\u00f5es Extra do Cart\u00e3o";
	}

	public final String getExpiration()
	{
		return "Validade";
	}

	public final String getNoExtraInfoMessage()
	{
		return "Este cart\u00e3o n\u00e3o possui mais informa\u00e7\u00e3o extra";
	}

	public final String getBarcode()
	{
		return "C\u00f3digo de barras";
	}

	public final String getBarcodeView()
	{
		return "Ver c\u00f3digo de barras";
	}

	/**
	 * Warns that a smaller than average screen may not be read correctly; the size threshold is
	 * not defined in this class.
	 */
	public final String getSmallScreenWarning()
	{
		return "O ecr\u00e3 do seu dispositivo \u00e9 menor do que tamanho m\u00e9dio e por isso n\u00e3o garantimos que seja lido correctamente";
	}

	/**
	 * The text in brackets gives example causes: a wrong number of characters, or an invalid or
	 * swapped character.
	 */
	public final String getInvalidBarcodeMessage()
	{
		return "N\u00e3o \u00e9 poss\u00edvel mostrar o c\u00f3digo de barras porque o n\u00famero \u00e9 inv\u00e1lido (ex: n\u00famero de caracteres errado, caracter inv\u00e1lido ou trocado)";
	}

	/**
	 * HelpForm uses this as its title.
	 */
	public final String getHelp()
	{
		return "Ajuda";
	}

	/**
	 * This and the following getters through getTeamSignature are read by HelpForm as label and
	 * text pairs, in this order: introduction, synchronization, main screen, details screen, main
	 * menu, settings, then the thank-you message.
	 */
	public final String getIntroduction()
	{
		return "Introdu\u00e7\u00e3o";
	}

	public final String getIntroText()
	{
		return "Cartix \u00e9 o servi\u00e7o que lhe permite virtualizar todos os seus cart\u00f5ees de fideliza\u00e7\u00e3o, e aceder aos mesmos atrav\u00e9s do seu telem\u00f3vel, em qualquer lugar e sem ter de levar todos os cart\u00f5es de pl\u00e1stico consigo. Pode saber mais sobre o servi\u00e7o, e ainda gerir os seus cart\u00f5es em www.cartix.example.";
	}

	public final String getSynchronization()
	{
		return "Sincroniza\u00e7\u00e3o";
	}

	public final String getSynchronizationHelp()
	{
		return "O primeiro passo para usar esta aplica\u00e7\u00e3o \u00e9 descarregar os seus cart\u00f5es do Cartix para o seu telem\u00f3vel. Tem de fazer isto da primeira vez que abre a aplica\u00e7\u00e3o, e \u00e9 por isso que teve de inserir o seu email e palavra passe para o Cartix. Os seus cart\u00f5es ser\u00e3o guardados no seu telem\u00f3vel, mas poder\u00e1 sincronizar novamente para obter cart\u00f5es novos/alterados a partir do website.";
	}

	public final String getMainScreen()
	{
		return "Ecr\u00e3 principal";
	}

	public final String getMainScreenHelp()
	{
		// The keys and gestures described here, such as pressing * twice, are only words in this
		// literal; the behaviour lives with the screens themselves.
		return "Depois da primeira utiliza\u00e7\u00e3o, a aplica\u00e7\u00e3o abrir\u00e1 sempre neste ecr\u00e3, mostrando o \u00faltimo cart\u00e3o visto. Pode usar este ecr\u00e3 para ver todos os seus cart\u00f5es. Para encontrar rapidamente um cart\u00e3o, recomendamos que use a pesquisa: basta come\u00e7ar a escrever a partir de qualquer lado deste ecr\u00e3, e os seus cart\u00f5es ser\u00e3o logo filtrados. Pode ainda usar os bot\u00f5es de esquerda e direita para circular pelos cart\u00f5es. Pode tamb\u00e9m alterar a vista dos cart\u00f5es para modo lista carregando duas vezes na tecla *. Pode usar a tecla de selec\u00e7\u00e3o ou o menu Detalhes para ver o n\u00famero e mais informa\u00e7\u00e3o sobre o cart\u00e3o seleccionado.";
	}

	public final String getDetailsScreen()
	{
		return "Ecr\u00e3 de detalhes";
	}

	public final String getDetailsScreenHelp()
	{
		return "Este ecr\u00e3 mostra mais informa\u00e7\u00f5es sobre o cart\u00e3o seleccionado. Ex: n\u00famero, imagem de c\u00f3digo de barras (se definido no servidor), data de validade (se se aplicar), nome do cart\u00e3o. Outras informa\u00e7\u00f5es como nome da empresa, telefones, moradas, emails, etc. podem ser acedidas pelo menu Extra Info deste ecr\u00e3. Alguns cart\u00f5es podem disponibilizar mais informa\u00e7\u00e3o que outros.";
	}

	public final String getMainMenu()
	{
		return "Menu principal";
	}

	public final String getMainMenuHelp()
	{
		// All menu entries share one string, separated by vertical bars, because HelpForm appends
		// each help text as a single field.
		return "O menu principal (dispon\u00edvel a partir do ecr\u00e3 principal) oferece funcionalidades extra: Detalhes do Cart\u00e3o - descrita acima | Ver em lista - muda a vista dos cart\u00f5es para o modo lista | Sincroniza\u00e7\u00e3o - descrita acima | Mudar idioma - muda o idioma para menus, nomes de campos, etc. (apesar de ser poss\u00edvel, nomes de marcas e programas n\u00e3o costumam ser traduzidos, pois frequentemente s\u00e3o dependentes de um pa\u00eds) | Mudar utilizador - sincroniza com outra conta (para voltar \u00e0 conta actual ter\u00e1 de re-sincronizar) | Defini\u00e7\u00f5es - descrita abaixo  | Sobre Cartix | Ajuda - esta p\u00e1gina | Sair - fecha a aplica\u00e7\u00e3o.";
	}

	public final String getSettings()
	{
		return "Defini\u00e7\u00f5es";
	}

	public final String getSettingsHelp()
	{
		return "Este ecr\u00e3 permite definir, desactivar ou alterar o c\u00f3digo PIN de acesso \u00e0 aplica\u00e7\u00e3o. Caso n\u00e3o tenha c\u00f3digo PIN definido, pode definir o seu aqui. Se j\u00e1 tiver um c\u00f3digo PIN, este ecr\u00e3 permite-lhe desactiv\u00e1-lo ou alter\u00e1-lo por um novo.";
	}

	public final String getThankYouMessage()
	{
		return "Obrigado por usar o nosso servi\u00e7o!";
	}

	/**
	 * HelpForm uses this as the body under the thank-you label, not as a label.
	 */
	public final String getTeamSignature()
	{
		return "A equipa do Cartix";
	}

	/**
	 * Longer wording of getEnterPin.
	 */
	public final String getEnterPinCode()
	{
		return "Introduza c\u00f3digo PIN";
	}

	public final String getPin()
	{
		return "PIN";
	}

	public final String getClickHereToResetPin()
	{
		return "Clique aqui para fazer reset ao PIN";
	}

	public final String getResetPin()
	{
		return "Reset PIN";
	}

	public final String getEnterPin()
	{
		return "Introduza PIN";
	}

	public final String getDefinePinCode()
	{
		return "Defini\u00e7\u00e3o do c\u00f3digo PIN:";
	}

	public final String getWrongPin()
	{
		return "PIN errado";
	}

	/**
	 * Together with getWaitLabel and getSecondsToRetryLabel, this forms a lockout notice that
	 * reads as the label, then "must wait", a seconds count, and the rest; the count is supplied
	 * by the caller.
	 */
	public final String getAntiAttackLabel()
	{
		return "Protec\u00e7\u00e3o anti-ataque:";
	}

	public final String getWaitLabel()
	{
		return "tem de esperar";
	}

	public final String getSecondsToRetryLabel()
	{
		return "segundos para tentar outro PIN";
	}

	public final String getPinMustBeNumeric()
	{
		return "PIN tem de ser composto por n\u00fameros";
	}

	/**
	 * The length four is written into the literal, so any PIN length rule elsewhere must agree
	 * with it.
	 */
	public final String getPinMustBeFourDigits()
	{
		return "PIN tem de ter 4 digitos";
	}

	public final String getPinDefinedMessage()
	{
		return "PIN definido com sucesso!";
	}

	/**
	 * Ends with a colon so that a value can follow it; getUserLabel and getDefinePinCode end the
	 * same way.
	 */
	public final String getPinIsLabel()
	{
		return "O PIN \u00e9:";
	}

	public final String getClickHereToEnter()
	{
		return "Clique aqui para entrar";
	}

	public final String getEnter()
	{
		return "Entrar";
	}

	public final String getPinDisabledMessage()
	{
		return "PIN desactivado!";
	}

	public final String getDefinePinQuestion()
	{
		return "Deseja definir um PIN para aceder \u00e0 aplica\u00e7\u00e3o Cartix?";
	}

	/**
	 * Names the settings menu in quotes with the same word getSettings returns; keep the two
	 * matching.
	 */
	public final String getPinChangeHint()
	{
		return "O PIN pode ser alterado no menu 'Defini\u00e7\u00f5es'";
	}

	public final String getDisablePin()
	{
		return "Desactivar PIN";
	}

	public final String getClickHereToDisablePin()
	{
		return "Clique aqui para desactivar o PIN";
	}

	public final String getEnterNewPinPrompt()
	{
		return "Se desejar alterar, introduza o novo c\u00f3digo PIN:";
	}
	
	public final String getUserLabel()
	{
		return "Utilizador:";
	}

	/**
	 * Yes/no question for the moment when a connection has already been used to log in, asking
	 * whether to sync the cards as well.
	 */
	public final String getSyncAfterAuthQuestion()
	{
		return "J\u00e1 estabeleceu uma liga\u00e7\u00e3o para efectuar a autentica\u00e7\u00e3o. Deseja tamb\u00e9m sincronizar os seus cart\u00f5es?";
	}

	/**
	 * Same text as getSettings.
	 */
	public final String getSettingsTitle()
	{
		return "Defini\u00e7\u00f5es";
	}

	
}
