/*
 * Builds a Swing panel with an options menu of five information dialogs and a tabbed area that
 * holds a simulator tab and a recording tab. The constructor creates the simulator panel itself.
 * It then starts a separate thread that builds the recorder panel, and that thread adds the
 * recorder's tab later on the event dispatch thread. Whenever the selected tab changes, the panel
 * that is not selected is closed. Each dialog method puts its text in a final local and opens a
 * message box through invokeLater, so the caller returns at once whatever thread it runs on.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
  * Gui
  */
public class Gui extends JPanel implements ChangeListener, Runnable {

    /**
     * Menu bar with the single options menu; this panel places it at its own top edge. Unlike the
     * other fields it has package access rather than private.
     */
    JMenuBar menuBar = new JMenuBar();                      // Menubar
    /**
     * Holds the simulator tab at index 0 and, once the worker thread's invokeLater has run, the
     * recording tab at index 1; stateChanged depends on this order.
     */
    private JTabbedPane tabbedPane = new JTabbedPane();     // Tabbedpanel
    /**
     * Stays null until run() assigns it on the worker thread that the constructor starts.
     */
    private TPRecorder recorderP = null;                    // Recorderpanel
    /**
     * Created in the constructor on the calling thread, before the worker thread exists.
     */
    private TPSimulator simulatorP = null;                  // Simulatorpanel

    /**
     * Konstruktor
     */
    public Gui() {
        // Menü anlegen
        JMenu options = menuBar.add(new JMenu("Optionen"));

        // Each of the five items gets its own anonymous listener that only forwards to one dialog
        // method, so the order of these additions is the order the user sees in the menu.
        JMenuItem intro = options.add(new JMenuItem("Einleitung"));
        intro.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showIntroDialog();
            }
        });

		JMenuItem problem = options.add(new JMenuItem("Problembehebung"));
        problem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showProblemDialog();
            }
        });

        JMenuItem info = options.add(new JMenuItem("Applet Informationen"));
        info.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showInfoDialog();
            }
        });

        JMenuItem licence = options.add(new JMenuItem("Lizenzbestimmungen"));
        licence.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showLicenceDialog();
            }
        });
        
        JMenuItem about = options.add(new JMenuItem("Über den Schwerhörigkeitssimulator"));
        about.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showAboutDialog();
            }
        });

        // Wrapper for the simulator. The border is set on this wrapper and not on the simulator
        // panel itself.
        JPanel guiP = new JPanel(new BorderLayout());
        // Passes this Gui to the simulator while it is still being built: at this point neither
        // the menu bar nor the tabbed pane has been added to it.
        simulatorP = new TPSimulator(this);

        // Border festlegen
        EmptyBorder eb = new EmptyBorder(4, 4, 4, 4);
        // Outer part of the frame: a 4 pixel empty margin on every side.
        BevelBorder bb = new BevelBorder(BevelBorder.LOWERED);
        // CompoundBorder draws its first argument outside and its second inside, so the bevel sits
        // within the 4 pixel margin.
        CompoundBorder cb = new CompoundBorder(eb, bb);

        // Gui einfügen
        setLayout(new BorderLayout());
        // The menu bar lives inside this panel at its north edge, not in a frame's menu bar slot.
        add(menuBar, BorderLayout.NORTH);
        // Adds a further 10 pixel gap at the bottom, inside the bevel. The bottom inset is
        // therefore 14 pixels plus the bevel's width, while the other three sides get 4 pixels
        // plus the bevel's width.
        guiP.setBorder(new CompoundBorder(cb, new EmptyBorder(0, 0, 10, 0)));
        // With BorderLayout, add without a constraint uses the center position, so the simulator
        // fills the wrapper.
        guiP.add(simulatorP);
        // As the first tab, it takes index 0, which stateChanged treats as the simulator.
        tabbedPane.addTab("Simulator", guiP);
        // The listener is registered after the first tab is added, so the selection change caused
        // by adding that tab does not reach stateChanged.
        tabbedPane.addChangeListener(this);

        // Aufnahmepanel in eigenem Thread aufbauen
        new Thread(this).start();

        // Fills the center area below the menu bar. The recording tab is appended to this pane
        // later, from the event dispatch thread.
        add(tabbedPane, BorderLayout.CENTER);
    }

    /**
     * Schließt beim Tabwechsel das jeweils nicht gewählte Panel
     */
    public void stateChanged(ChangeEvent e) {
        // Speicherbereinigung
        System.gc();

        // Index 0 is the simulator tab, so switching to it closes the recorder, and any other
        // index closes the simulator. recorderP is set before run() hands the recorder tab to the
        // event thread, so it is there once a tab change can happen.
        if (tabbedPane.getSelectedIndex() == 0) {
            recorderP.close();
        }
        else {
            simulatorP.close();
        }
    }

    /**
     * Baut das Aufnahmepanel auf und fügt es als Tab hinzu
     */
    public void run() {
        // Final because the anonymous Runnable below captures it. It wraps the recorder with the
        // same layered border as the simulator's wrapper.
        final JPanel guiP = new JPanel(new BorderLayout());
        // Assigned on the worker thread and read in stateChanged on the event thread, which sees
        // it through the invokeLater below.
        recorderP = new TPRecorder(this);

        // Border festlegen
        EmptyBorder eb = new EmptyBorder(4, 4, 4, 4);
        // A new border set is built here rather than reusing the constructor's, with the same 4
        // pixel margin and lowered bevel.
        BevelBorder bb = new BevelBorder(BevelBorder.LOWERED);
        // Margin outside, bevel inside, exactly as for the simulator tab.
        CompoundBorder cb = new CompoundBorder(eb, bb);

        // Same extra 10 pixel bottom gap inside the bevel, so both tabs are framed the same way.
        guiP.setBorder(new CompoundBorder(cb, new EmptyBorder(0, 0, 10, 0)));
        // Added at BorderLayout's center position, so the recorder fills its wrapper.
        guiP.add(recorderP);
        // Handed to the event dispatch thread, so the tab appears after the constructor has
        // returned, once this thread reaches this point.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Appended after the simulator tab, so it takes index 1. Selecting it makes
                // stateChanged close the simulator.
                tabbedPane.addTab("Aufnahme", guiP);
            }
        });
    }

    /**
     * Nachrichten Dialog zum Programm
     */
    private static void showIntroDialog() {

        // Final so the anonymous Runnable can capture it. The embedded newlines set the dialog's
        // line breaks, because JOptionPane splits a string message into lines at each newline
        // character.
        final String MESSAGE = 
			"\nWir leben in einer Welt, die uns unaufhörlich mit akustischen Signalen versorgt. Diese Flut an\n" +
            "Informationen – egal, ob sehr leise Geräusche oder extreme Lautstärken – werden durch unser\n"+
            "Hörorgan aufgenommen, verarbeitet und weitergeleitet. Das menschliche Ohr ermöglicht es\n"+
			"uns so, zu unserer Lieblingsmusik in Träumen zu schwelgen und uns durch Sprache zu\n"+
			"verständigen. Der Gehörsinn wird von den meisten Menschen als eine Selbstverständlichkeit\n"+
		 	"hingenommen und so wird mit ihm oftmals sehr leichtfertig umgegangen. Häufig begeben wir\n"+ 
			"uns unbewusst und unbeabsichtigt in Situationen, die unser Gehör einer enormem Belastung\n"+
        	"aussetzen, sei es der Lärm an einer Baustelle oder die Musik in einer Diskothek. Solche\n"+
			"„Stresssituation“ legen sich dabei nicht nur auf die Psyche, sondern führen auch zu\n"+
			"Schädigungen des Gehörs. Natürlich liegen die Ursachen für nichtangeborene\n"+
			"Einschränkungen des Hörvermögens nicht ausschließlich in Lärmeinwirkungen. So gibt es\n"+
			"auch Erkrankungen, z.B. des Mittelohres, die sich operativ oder medikamentös behandeln\n"+
			"lassen. Schädigungen des Innenohres hingegen sind nicht ohne technische Hilfsmittel\n"+
			"behebbar.\n"+
			"\n"+
			"Meine Bachelorarbeit soll verdeutlichen, welche Bedeutung dem Hörsinn zuzumessen ist. Sie\n"+
			"soll „Normalhörende“ für den Höreindruck Hörbehinderter sensibilisieren und dazu\n"+
			"auffordern, gewissenhafter und verantwortungsbewusster mit den Sinnesorgan Ohr\n"+
			"umzugehen. Das Ergebnis der praktischen Tätigkeit ist dieses Java-Applet, dass über ein\n"+
			"Audiogramm beschreib- und einstellbare Schwerhörigkeiten simuliert. Dadurch soll die\n"+
			"veränderte Hörfläche von Schwerhörigen und deren eingeschränkte Möglichkeiten Töne,\n"+
			"Klänge und Sprache wahrzunehmen, dargestellt und „Normalhörenden“ ein Einblick in die\n"+
			"Welt der Hörbehinderten gegeben werden.\n"+
			"\n"+
			"Erika Beispiel\n"+
			"\n";

        // Each dialog is opened later on the event dispatch thread, so the menu handler, or the
        // worker thread that reports, returns at once. Choosing the item twice opens two dialogs.
        // The same pattern is used by every dialog method below.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // A null parent makes JOptionPane use its default frame, so the box is not tied to
                // this panel's window.
                JOptionPane.showMessageDialog(null, MESSAGE, "Einleitung",
                    JOptionPane.INFORMATION_MESSAGE);
            }
        });
    }

    /**
     * Informationsdialog
     */
    public static void showInfoDialog() {
        // Shown to the user as setup instructions. The grant block inside it is copied into the
        // policy file as it stands, so it must be valid policy file syntax.
        final String MESSAGE =
            "Folgende Genehmigungen sind für das Applet notwendig, damit Dateien geöffnet und gespeichert," +
            "\nsowie Mikrophoneaufnahmen getätigt werden können:\n"+
			"\n"+
			"grant { \n"+
			"    permission java.io.FilePermission \"<<ALL FILES>>\", \"read, write\";\n"+
			"    permission javax.sound.sampled.AudioPermission \"record\";\n"+
			"    permission java.util.PropertyPermission \"user.dir\", \"read\";\n"+
			"    permission java.lang.RuntimePermission \"modifyThread\";\n"+
			"}; \n"+
			"\n"+
			"Diese Zeilen müssen in die Datei .java.policy hinzugefügt werden!\n"+
			"\n"+
			"Die .java.policy-Datei finden Sie im Home-Verzeichnis, z.B. \n" +
            "                        C:\\Dokumente und Einstellungen\\<user>\\      (Windows 2000/XP)\n" +
            "                        C:\\Winnt\\Profiles\\<user>\\                                   (Windows NT multi-user)\n" +
            "                        C:\\Windows\\                                                           (Windows 95/98 single-user)\n" +
            "                        C:\\Windows\\Profiles\\<user>\\                             (Windows 95 multi-user)\n" +
            "bzw. muss sie dort erstellt werden. Danach ist ein erneutes Laden des Applets erforderlich.\n"+
			"\n"+
			"Beachten Sie bitte auch, dass diese Lese- und Schreibgenehmigungen für alle Applets\n"+
			"gelten. Ist dies nicht erwünscht, verschieben bzw. löschen Sie die Policy-Datei nach\n" +
            "Schließen des Schwerhörigkeitssimulators!\n" +
            "\n";

        // Same deferred pattern, with a title that matches the menu item's label.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(null, MESSAGE, "Applet Informationen",
                    JOptionPane.INFORMATION_MESSAGE);
            }
        });

    }
    
   /**
    * Dialog bei aufgetretenen Problemen
    */
   public static void showProblemDialog() {
        // Entry 1 refers the user to the information dialog's text and its policy file, so the two
        // messages need to stay consistent with each other.
        final String MESSAGE =
			"\n"+
			"1.  Öffnen und Speichern von Wave-Dateien funktioniert nicht bzw. öffnet sich das \"Applet\n" +
            "      Informationen\"-Fenster:\n" +
			"\n"+
			"          Damit das Applet auf ihre lokalen Daten zugreifen kann, ist es notwendig, dass sie die\n"+
			"          Sicherheitsrechte auf ihrem Rechner reduzieren. Dazu ist es notwendig, dass Sie, wie beim\n"+
			"          \"Applet Informationen\"-Fenster beschrieben, eine .java.policy-Datei mit den angegebenen\n"+
			"          Inhalten unter C:\\\\Dokumente und Einstellungen\\\\<user> speichern und das Applet erneut\n"+
			"          starten.\n"+
			"\n"+
			"\n"+
			"2.  Die voreingestellten Hörbeispiele rucken beim Abspielen:\n"+
			"\n"+
			"          Ihr Java-Cache ist deaktiviert. Bitte aktivieren Sie in der Systemsteuerung unter Java Plug-In\n"+
		    "          den Cache. Hilft dies nicht, ist ihre Prozessorleistung für die Verarbeitung der Daten zu gering.\n"+
            "\n"+
			"\n"+
            "3.  Beim ersten Abspielen der Hörbeispiele dauert es sehr lange, bis die Simulation beginnt:\n"+
			"\n"+
			"          Dies liegt an ihrer Bandbreite der Internetverbindung, die möglicherweise sehr gering ist.\n"+
			"          Das ausgewählte Hörbeispiel wird zuerst als temporäre Datei auf ihrem Rechner abgelegt und     \n"+
			"          danach erst verarbeitet. Bei niedrigen Bandbreiten kann das Downloaden der Hörbeispiele\n"+
			"          somit einige Sekunden dauern. Bei erneutem Abspielen sind die Dateien allerdings auf ihrem\n"+
			"          Rechner verfügbar und die Abspielverzögerung ist sehr gering.\n"+
			"\n";

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The title text is set here on its own, separately from the label of the menu
                // item that opens this dialog.
                JOptionPane.showMessageDialog(null, MESSAGE,
											  "Problembehandlung",
											  JOptionPane.INFORMATION_MESSAGE);
            }
        });

    }
    

    /**
     * Dialog zu den Lizenzbestimmungen
     */
    public static void showLicenceDialog() {
        // Final for capture by the Runnable below. The numbered points are kept apart by blank
        // lines, and continuation lines are indented with spaces.
        final String MESSAGE =
			"\n"+
			"1.    Diese Software und all ihre Teile sind urheberrechtlich geschützt. \n"+
			"\n"+
			"2.    Dieses Software kann für den privaten Gebrauch unentgeltlich verwendet werden. \n"+
			"       Jegliche kommerzielle Nutzung, insbesondere die Verbreitung unter Erhebung eines \n"+
			"       Entgeltes, ist nicht gestattet. Jegliche Veränderungen und Erweiterungen bedürfen \n"+
			"       der ausdrücklichen Genehmigung der Autorin.\n"+
			"\n"+
			"3.    Das hier zur Verfügung gestellte Programm wurde im Rahmen einer Bachelorarbeit \n"+
			"       von Erika Beispiel (erika.beispiel@mail.example), entwickelt. \n"+
			"       Die Autorin übernimmt keinerlei Gewähr für die Korrektheit, Vollständigkeit, Aktualität \n"+
			"       oder Qualität des bereitgestellten Applets. Haftungsansprüche gegen die Autorin, die \n"+
			"       sich auf Schäden materieller oder ideeller Art beziehen, welche durch die Nutzung oder \n"+
			"       Nichtnutzung der dargebotenen Informationen beziehungsweise durch die Nutzung fehlerhafter \n"+
			"       und unvollständiger Informationen verursacht wurden, sind grundsätzlich ausgeschlossen. \n"+
			"\n"+
			"4.    Das Layout des Programms, sowie die verwendeten Icons sind urheberrechtlich geschützt. \n"+
			"\n"+
			"5.    Sofern Teile oder einzelne Formulierungen dieses Textes der geltenden Rechtslage nicht, \n"+
			"       nicht mehr oder nicht vollständig entsprechen sollten, bleiben die übrigen Teile des \n"+
			"       Dokumentes in ihrem Inhalt und ihrer Gültigkeit davon unberührt.\n"+
			"\n"+
			"\n"+
			"September 2003\n"+
			"\n";
        
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(null, MESSAGE,
											  "Lizenzbestimmungen",
											  JOptionPane.INFORMATION_MESSAGE);
            }
        });
    }
    
   /**
    * About Box
    */
    private static void showAboutDialog() {
        // The two-column lines are aligned with spaces only. The columns therefore line up only as
        // far as the dialog font's character widths allow.
        final String MESSAGE =
			"Bachelorarbeit\n"+
            "\n"+
            "Brandenburgische Technische Universität Cottbus\n"+
            "Fakultät 3 - Maschinenbau, Elektrotechnik, Wirtschaftsingenieurwesen\n"+
            "Lehrstuhl Kommunikationstechnik\n"+
            "\n"+
			"Prof. Dr.-Ing. K. Muster\n"+
            "\n"+
            "\n"+
            "\n"+
            "eingereicht von:                                             betreut von:"+
            "\n"+
			"Erika Beispiel                                                Dipl.-Ing. M. Probe\n"+
            "\n"+
			"September 2003\n"+
			"\n";


		// Opened on the event dispatch thread like the other dialogs, even though it is only
		// reached from the menu handler.
		SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                  JOptionPane.showMessageDialog(null, MESSAGE, "About",
												JOptionPane.INFORMATION_MESSAGE);
			}
		});
    }

    /**
     * Darstellen von Fehlermeldungen
     */
    public void showErrorDialog(String msg) {
        // Copied into a final local because the anonymous Runnable can only capture final locals,
        // and the parameter is not declared final.
        final String message = msg;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
				// Unlike the other dialogs, this is an instance method and it uses the error icon
				// and a fixed title. It can be called from any thread, since the box opens later
				// through invokeLater.
				JOptionPane.showMessageDialog(null, message,
											  "Fehlermeldung",
											  JOptionPane.ERROR_MESSAGE);
            }
        });
	}
}
