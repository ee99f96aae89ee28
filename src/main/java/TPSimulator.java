import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *If set cursor is at a position the Dialog to get all important informations
 *about the simulation settings is printed. It's connected as Controler
 *to the Simulations Model.
 */
public class TPSimulator extends JPanel {
    /**
     * Hearing-loss type codes passed to the audiogram constructors; NONE is the start value and
     * the fallback when no loss button is the source.
     */
    public static final int LT = 5,  MT = 6,  HT = 7,  NONE = 8;
    public double length = 0,  pos = 0;

    /**
     * Private axis selectors; SPL and HL pick a Y scale, SMALL_X and LARGE_X pick an X scale. PHON
     * can be stored but updateGraph has no branch for it.
     */
    private static final int SPL = 0,  HL = 1,  PHON = 2,  SMALL_X = 3,  LARGE_X = 4;//constants
    final private static File DEFAULT_INPUT = SHSimulationsApplet.classicFile;//the file for standard inputs

    /**
     * Stays null until a file output path is set, so getFileOutput returns an empty string before
     * then.
     */
    private File actFileOutput = null;//actual file which calls writeToFile command

    private int chosenHearing = NONE;//configuration for SH type
    private int chosenY = SPL;//configuration for Y scale
    private int chosenX = SMALL_X;//configuration for X scale

    /**
     * Built during field initialization, before the constructor body runs, so it starts with the
     * classic input file.
     */
    private SimControl simCtrl = new SimControl(DEFAULT_INPUT, this);//new simulation model
    private Gui gui = null;//GUI this panel belongs to

    private Input inputP = new Input();//sub panel two (input)
    private Output outputP = new Output();//sub panel three (output)
    public PlayMode playModeP = new PlayMode();//sub panel four (play mode)

    private ConfigSH configSHP = new ConfigSH();//sub panel five (config SH type)
    private ConfigXScale configXP = new ConfigXScale();//sub panel six (config X Scale)
    private ConfigYScale configYP = new ConfigYScale();//sub panel seven (config Y Scale)

    /**
     * Must be created before graphP, because Graph's constructor adds the current audiogramP to
     * its panel.
     */
    private Audiogram audiogramP = new SplSmallAudiogram(chosenHearing);//audiogram
    /**
     * Declared after audiogramP on purpose: field initializers run in textual order, and Graph
     * reads audiogramP while it is being built.
     */
    public Graph graphP = new Graph();//sub panel eight (graph)


    /**
     *constructor
     */
    public TPSimulator(Gui g) {
        this.gui = g;

        EtchedBorder eb = new EtchedBorder(EtchedBorder.LOWERED);
        inputP.setBorder(new TitledBorder(eb, "Hörbeispiel"));
        outputP.setBorder(new TitledBorder(eb, "Ausgabe"));
        playModeP.setBorder(new TitledBorder(eb, "Abspiel-Modus"));
        graphP.setBorder(new TitledBorder(eb, "Audiogramm"));
        configSHP.setBorder(new TitledBorder(eb, "Art der Schwerhörigkeit"));
        configXP.setBorder(new TitledBorder(eb, "X-Achse"));
        configYP.setBorder(new TitledBorder(eb, "Y-Achse"));

        GridBagLayout gbl = new GridBagLayout();//layout working with grid bag layout
        setLayout(gbl);

        //local variable gbc is a refence on a GridbagConstroint
        GridBagConstraints gbc = makeGbc(0, 0, 1, 1, 1, 3);
        gbl.setConstraints(inputP, gbc);
        add(inputP);

        gbc = makeGbc(0, 1, 1, 1, 1, 1);
        gbl.setConstraints(outputP, gbc);
        add(outputP);

        // The graph spans three columns and two rows, and its horizontal weight of 12 gives it
        // most of the extra width.
        gbc = makeGbc(1, 0, 3, 2, 12, 1);
        gbl.setConstraints(graphP, gbc);
        add(graphP);

        // A zero horizontal weight keeps the play mode cell from taking any extra width of its
        // column.
        gbc = makeGbc(0, 2, 1, 1, 0, 1);
        gbl.setConstraints(playModeP, gbc);
        add(playModeP);

        gbc = makeGbc(1, 2, 1, 1, 1, 1);
        gbl.setConstraints(configSHP, gbc);
        add(configSHP);

        gbc = makeGbc(2, 2, 1, 1, 1, 1);
        gbl.setConstraints(configYP, gbc);
        add(configYP);

        gbc = makeGbc(3, 2, 1, 1, 1, 1);
        gbl.setConstraints(configXP, gbc);
        add(configXP);
    }


    /**
     *cancels the actual action
     */
    public void close() {
        //performs the same command like when "stopButton" (in the GUI) was clicked.
        playModeP.stopButton.doClick();
    }


    /**
     *updates the audiogram and redraws it because of the current simulation settings
     */
    private void updateGraph() {
        // Every X value other than SMALL_X counts as the large scale. If chosenY is neither SPL
        // nor HL, the previous audiogram stays in place.
        if (chosenX == SMALL_X) {
            if (chosenY == SPL) {
                audiogramP = new SplSmallAudiogram(chosenHearing);
            }

            else if (chosenY == HL) {
                audiogramP = new HlSmallAudiogram(chosenHearing);
            }
        }

        else {
            if (chosenY == SPL) {
                audiogramP = new SplLargeAudiogram(chosenHearing);
            }

            else if (chosenY == HL) {
                audiogramP = new HlLargeAudiogram(chosenHearing);
            }
        }

        // The graph must be rebuilt, because the old audiogram component is still inside
        // audiogramPanel; revalidate then lays the new one out.
        graphP.createNewGraph();//creates the all graphs
        revalidate();
        // Runs after the rebuild, so the text goes onto the newly created audiogram.
        audiogramP.startText();//text on the audiogram
    }


    /**
     *This class defines sub panel eight, the simulation graph.
     */
    private class Graph extends JPanel implements ChangeListener {
        public JPanel audiogramPanel = null;//panel to draw the panel of the audiogram
        private JPanel volumePanel = null;//panel of the volume slider

        private JLabel volumeLabel = new JLabel(" Volume: ", SwingConstants.CENTER);//volume label in the volume panel
        private JSlider volume = new JSlider(JSlider.VERTICAL);//volume slider in the volume panel
        private int vol = 0;//volume factor

        Graph() {//constructor
            createGraph();
        }


        /**
         *creates all graphs
         */
        public void createNewGraph() {
            // Both panels are removed before createGraph adds new ones; otherwise every settings
            // change would leave duplicates in the box layout.
            remove(audiogramPanel);
            remove(volumePanel);
            createGraph();
        }


        /**
         *draws all graphs
         */
        private void createGraph() {
            audiogramPanel = new JPanel();
            volumePanel = new JPanel();

            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            // vol keeps the slider position across rebuilds, so changing the scale or the loss
            // type does not reset the volume.
            volume.setValue(vol);
            volume.setMinimum(-100);
            volume.setMaximum(100);
            volume.setMajorTickSpacing(50);
            volume.setMinorTickSpacing(10);
            volume.setPaintTicks(true);
            volume.setPaintLabels(true);
            volume.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
            volumeLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
            // The same slider is reused on every rebuild, so this call adds this listener again
            // each time and stateChanged can run more than once per move.
            volume.addChangeListener(this);
            audiogramPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
            audiogramPanel.setLayout(new GridLayout(1, 1));
            audiogramPanel.add(audiogramP);
            volumePanel.setBorder(new EmptyBorder(10, 10, 10, 10));
            volumePanel.setLayout(new BoxLayout(volumePanel, BoxLayout.Y_AXIS));
            volumePanel.add(volumeLabel);
            volumePanel.add(volume);
            add(audiogramPanel);
            add(volumePanel);
        }


        /**
         *If its initial state is modified the volume changes.
         *It's connected to the Simulations Model.
         */
        public void stateChanged(ChangeEvent e) {
            vol = volume.getValue();
            // Maps the slider range -100..100 to a factor of 0..2, for example -50 gives 0.5, 0
            // gives 1 and 100 gives 2.
            simCtrl.setVolume(1 + (float) volume.getValue() / 100);
            audiogramP.startText();//text on the audiogram
        }
    }//end of class Graph


    /**
     *This class defines sub panel two, the simulations input.
     */
    private class Input extends JPanel implements ActionListener {
        private JRadioButton classicButton = new JRadioButton("Klassikmusik", true);
        private JRadioButton conversationButton = new JRadioButton("Gespräch", false);
        private JRadioButton birdButton = new JRadioButton("Natur", false);
        private JRadioButton popButton = new JRadioButton("Popmusik", false);
        private JRadioButton telephoneButton = new JRadioButton("Telefon", false);
        private JRadioButton openFileButton = new JRadioButton("Datei öffnen", false);
        private ButtonGroup inputGroup = new ButtonGroup();//group of select buttons to input wished input dialog
        private LoadFile loadFile;

        /**
         *constructor
         */
        Input() {
            loadFile = new LoadFile();

            // Seven rows: six radio buttons and the file path panel.
            setLayout(new GridLayout(7, 1));

            inputGroup.add(classicButton);
            inputGroup.add(popButton);
            inputGroup.add(conversationButton);
            inputGroup.add(birdButton);
            inputGroup.add(telephoneButton);
            inputGroup.add(openFileButton);

            add(classicButton);
            add(popButton);
            add(conversationButton);
            add(birdButton);
            add(telephoneButton);
            add(openFileButton);
            add(loadFile);

            classicButton.addActionListener(this);
            popButton.addActionListener(this);
            conversationButton.addActionListener(this);
            birdButton.addActionListener(this);
            telephoneButton.addActionListener(this);
            openFileButton.addActionListener(this);
        }


        /**
         *If some input its selected and ready to input it makes
         *The actual input, too.
         */
        public void actionPerformed(ActionEvent e) {
            // Each preset input disables the path controls; only the open-file choice enables
            // them.
            if (e.getSource() == classicButton) {
                simCtrl.setFile(SHSimulationsApplet.classicFile);
                loadFile.loadButton.setEnabled(false);//button to open a file input dialog
                loadFile.loadField.setEnabled(false);//field to show the absolute path of the actual input file
            }

            else if (e.getSource() == conversationButton) {
                simCtrl.setFile(SHSimulationsApplet.convFile);
                loadFile.loadButton.setEnabled(false);
                loadFile.loadField.setEnabled(false);
            }

            else if (e.getSource() == birdButton) {
                simCtrl.setFile(SHSimulationsApplet.natureFile);
                loadFile.loadButton.setEnabled(false);
                loadFile.loadField.setEnabled(false);
            }

            else if (e.getSource() == popButton) {
                simCtrl.setFile(SHSimulationsApplet.popFile);
                loadFile.loadButton.setEnabled(false);
                loadFile.loadField.setEnabled(false);
            }

            else if (e.getSource() == telephoneButton) {
                simCtrl.setFile(SHSimulationsApplet.phoneFile);
                loadFile.loadButton.setEnabled(false);
                loadFile.loadField.setEnabled(false);
            }

            else {//case open File
                //try to access the local file system
                try {
                    // This is only a probe. If file access is denied, a SecurityException falls
                    // back to the classic input and shows the info dialog, and the simulation file
                    // is left as it was.
                    new File("test.wav").exists();//just to check
                } catch (SecurityException se) {
                    classicButton.setSelected(true);
                    loadFile.loadButton.setEnabled(false);
                    loadFile.loadField.setEnabled(false);
                    Gui.showInfoDialog();
                    return;
                }
                // Uses whatever path is already in the field, which at first is the initial text
                // with its trailing space trimmed.
                simCtrl.setFile(new File(loadFile.loadField.getText().trim()));
                loadFile.loadButton.setEnabled(true);
                loadFile.loadField.setEnabled(true);
            }
        }

        /**
         *enables or disables the input controls
         */
        private void setActive(boolean b) {
            classicButton.setEnabled(b);
            popButton.setEnabled(b);
            conversationButton.setEnabled(b);
            birdButton.setEnabled(b);
            telephoneButton.setEnabled(b);
            openFileButton.setEnabled(b);

            // The path controls follow b only while open-file is selected, so they are not enabled
            // by mistake for a preset input.
            if (openFileButton.isSelected()) {
                loadFile.loadButton.setEnabled(b);
                loadFile.loadField.setEnabled(b);
            }
        }
    }//end of class Input ************************************************


    /**
     *This class responses to the path of the wished input file and give it to the Simulations Model.
     */
    private class LoadFile extends JPanel implements ActionListener {
        /**
         * The trailing space in the initial text is removed by trim() wherever the path is read.
         */
        private JTextField loadField = new JTextField("C:\\ ", 10);//field for the path of the wished input file
        private JButton loadButton = new JButton();//button to open a file dialog

        LoadFile() {
            //Flowlayout constructor to organize the allocation of the panel
            setLayout(new FlowLayout());

            loadButton.setIcon(new ImageIcon(SHSimulationsApplet.loadImgUrl));
            loadButton.setEnabled(false);
            loadField.setEnabled(false);

            add(loadField);
            add(loadButton);

            loadButton.addActionListener(this);
            loadField.addActionListener(this);
        }


        /**
         *listen if anybody pressed or entered somthing ;-)
         *dialog for input file choosing, too.
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == loadButton) {
                try {
                    JFileChooser openFileDialog = new JFileChooser();
                    openFileDialog.addChoosableFileFilter(new WavFileFilter());//file filter to select only .wav files
                    // A null parent centers the dialog on screen. The field and the simulation
                    // change only when the user approves a file.
                    int ret = openFileDialog.showOpenDialog(openFileDialog.getParent());

                    if (ret == JFileChooser.APPROVE_OPTION) {
                        loadField.setText(openFileDialog.getSelectedFile().toString().trim());
                        simCtrl.setFile(openFileDialog.getSelectedFile());
                    }
                } catch (SecurityException ex) {
                    Gui.showInfoDialog();
                }
            }

            else {//if the path is typed in by the user
                // Runs when Enter is pressed in the path field, taking the typed path as the input
                // file.
                simCtrl.setFile(new File(loadField.getText().trim()));
            }
        }
    }//end of class LoadFile *********************************************


    /**
     *This class defines sub panel three, the simulations output.
     */
    private class Output extends JPanel implements ActionListener {
        private JRadioButton speakerButton = new JRadioButton("Lautsprecher", true);
        private JRadioButton fileButton = new JRadioButton("Wave-Datei", false);
        private SaveFile saveFile;//called to create a file input/output dialog
        /**
         * Toggle counters: an odd count means the button has been clicked an odd number of times
         * since start. They are not read back from the button's selected state.
         */
        private int speakerClicks, fileClicks;//click counters of the speaker and file buttons

        Output() {
            saveFile = new SaveFile();

            speakerClicks = 0;
            fileClicks = 0;

            setLayout(new GridLayout(3, 1));

            add(speakerButton);
            add(fileButton);
            add(saveFile);

            speakerButton.addActionListener(this);
            fileButton.addActionListener(this);

            //speaker output is active by default
            simCtrl.addWriter(new WavSpeakerWriter(simCtrl));//new speaker
        }


        /**
         *toggles the speaker and file output on and off
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == speakerButton) {
                speakerClicks++;

                // Even count means on again: a new speaker writer is added. Odd count removes it
                // by its name.
                if (speakerClicks % 2 == 0) {
                    simCtrl.addWriter(new WavSpeakerWriter(simCtrl));//new speaker
                }

                else {
                    simCtrl.removeWriter(WavSpeakerWriter.myName);//name of speaker
                }
            }

            if (e.getSource() == fileButton) {
                try {//try to access to the local file system
                    // Probes for file access. If it is denied, the checkbox is cleared and the
                    // counter is not advanced, so the toggle parity stays consistent.
                    new File("test.wav").exists();//just to test
                } catch (SecurityException se) {
                    fileButton.setSelected(false);
                    Gui.showInfoDialog();//applet cannot manage to safe files on the disk for security reasons
                    return;
                }

                fileClicks++;

                // An odd count only enables the save controls. A file writer is added later, when
                // a path is confirmed or when play starts.
                if (fileClicks % 2 == 0) {
                    simCtrl.removeWriter(WavFileWriter.myName);
                    saveFile.saveButton.setEnabled(false);
                    saveFile.saveField.setEnabled(false);
                }

                else {
                    saveFile.saveButton.setEnabled(true);
                    saveFile.saveField.setEnabled(true);
                }
            }
        }


        /**
         *enables or disables the output controls
         */
        private void setActive(boolean b) {
            speakerButton.setEnabled(b);
            fileButton.setEnabled(b);

            // The save controls are touched only while file output is selected.
            if (fileButton.isSelected()) {
                saveFile.saveButton.setEnabled(b);
                saveFile.saveField.setEnabled(b);
            }
        }
    }//end of class Output ***********************************************


/**
 *manages input/output files
 */
    private class SaveFile extends JPanel implements ActionListener {
        private JTextField saveField = new JTextField("C:\\untitled.wav", 10);//contains the absolute selected file path
        private JButton saveButton = new JButton();//button to call the dialog of the disk access and file management

        SaveFile() {
            setLayout(new FlowLayout());

            saveButton.setIcon(new ImageIcon(SHSimulationsApplet.saveImgUrl));
            saveButton.setEnabled(false);
            saveField.setEnabled(false);

            add(saveField);
            add(saveButton);

            saveButton.addActionListener(this);
            saveField.addActionListener(this);
        }


        /**
         *listen to outside events
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == saveButton) {
                try {
                    JFileChooser saveFileDialog = new JFileChooser();
                    saveFileDialog.addChoosableFileFilter(new WavFileFilter());//only files with .wav extension are selectable
                    int ret = saveFileDialog.showSaveDialog(saveFileDialog.getParent());

                    if (ret == JFileChooser.APPROVE_OPTION) {
                        File saveFile = saveFileDialog.getSelectedFile();

                        //no funky files!
                        if (!saveFile.toString().endsWith(".wav")) {
                            saveFile = new File(saveFile.toString() + ".wav");
                        }

                        saveField.setText(saveFile.toString().trim());
                        actFileOutput = saveFile;
                        // Each confirmation adds another file writer; play adds one more while
                        // file output is selected.
                        simCtrl.addWriter(new WavFileWriter(simCtrl, actFileOutput));
                    }
                } catch (SecurityException ex) {
                    Gui.showInfoDialog();
                }
            }

            else {
                // Runs on Enter in the field. The field text is rewritten with ".wav" so the shown
                // path matches the file that will be written.
                if (!saveField.getText().endsWith(".wav")) {//no funky files!
                    saveField.setText(saveField.getText() + ".wav");
                }

                actFileOutput = new File(saveField.getText().trim());
                simCtrl.addWriter(new WavFileWriter(simCtrl, actFileOutput));
            }
        }
    }//end of class SaveFile *********************************************


    /**
     *This class manages the text showed in the simulations control element bar.
     */
    private class TextPanel extends JPanel {
        TextPanel() {
        }

        private String lengthLabel = "Länge: ";//label for the length of the input file
        private String lengthText = null;//showed length of the input file
        private String positionLabel = "Dauer: ";
        private String positionText = null;//showed position of the actual input
        private Font labelFont = new Font("arial", Font.BOLD, 12);//font of the input ctrl
        private Font valueFont = new Font("arial", Font.PLAIN, 12);//font of the input ctrl

        public void paintComponent(Graphics g) {
            // The background clears the values drawn before.
            super.paintComponent(g);

            // length and pos are read from the outer panel on each repaint; setLength and
            // setPosition trigger that repaint.
            lengthText = String.valueOf(length) + "s";
            positionText = String.valueOf(pos) + "s";

            g.setFont(labelFont);
            // Fixed x positions put each bold label just before its plain value, all on the
            // baseline at y 10.
            g.drawString(lengthLabel, 15, 10);

            g.setFont(valueFont);
            g.drawString(lengthText, 60, 10);

            g.setFont(labelFont);
            g.drawString(positionLabel, 110, 10);

            g.setFont(valueFont);
            g.drawString(positionText, 155, 10);
        }
    }//end of class TextPanel ********************************************


    /**
     *Manages the input/output ctrl elements.
     */
    public class PlayMode extends JPanel implements ActionListener {
        public TextPanel textPanel = new TextPanel();//input/output ctrl text output
        public JButton stopButton = new JButton();//button to stop the simulations

        private JButton playButton = new JButton();//button to start the simulations
        private JButton loopButton = new JButton();//button to start/loop the simulations

        private PlayMode() {//constructor
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new FlowLayout());//no layout constraints!

            playButton.setIcon(new ImageIcon(SHSimulationsApplet.playImgUrl));
            stopButton.setIcon(new ImageIcon(SHSimulationsApplet.stopImgUrl));
            loopButton.setIcon(new ImageIcon(SHSimulationsApplet.loopImgUrl));

            playButton.addActionListener(this);
            stopButton.addActionListener(this);
            loopButton.addActionListener(this);

            playButton.setEnabled(true);
            stopButton.setEnabled(false);
            loopButton.setEnabled(true);

            buttonPanel.add(playButton);
            buttonPanel.add(loopButton);
            buttonPanel.add(stopButton);
            add(buttonPanel);
            add(textPanel);
        }


        /**
         *Listens to some interferes by the user and execute the intended tasks.
         */
        public void actionPerformed(ActionEvent e) {
            if ((e.getSource() == playButton) || (e.getSource() == loopButton)) {
                // While file output is selected, a file writer for the current field path is added
                // before the simulation starts. The path is not given the extension here.
                if (outputP.fileButton.isSelected()) {

                    actFileOutput = new File(outputP.saveFile.saveField.getText().trim());
                    simCtrl.addWriter(new WavFileWriter(simCtrl, actFileOutput));
                }

                if (e.getSource() == playButton) {
                    // false means play once; the loop button passes true.
                    simCtrl.startSimulation(false);
                }

                else {
                    simCtrl.startSimulation(true);
                }

                // While running, only stop is enabled and the input and output choices are locked,
                // so they cannot change during a simulation.
                playButton.setEnabled(false);
                stopButton.setEnabled(true);
                loopButton.setEnabled(false);

                inputP.setActive(false);
                outputP.setActive(false);
            }

            else {
                // Any other source, meaning the stop button, including a call through close(),
                // stops the simulation and unlocks the controls.
                simCtrl.stopSimulation();

                playButton.setEnabled(true);
                stopButton.setEnabled(false);
                loopButton.setEnabled(true);

                inputP.setActive(true);
                outputP.setActive(true);
            }
        }
    }//end of class PlayMode *********************************************


    /**
     *This class defines sub panel five, the SH type.
     */
    private class ConfigSH extends JPanel implements ActionListener {
        private JRadioButton dt = new JRadioButton("Tieftonschwerhörigkeit", false);
        private JRadioButton mt = new JRadioButton("Mitteltonschwerhörigkeit", false);
        private JRadioButton ht = new JRadioButton("Hochtonschwerhörigkeit", false);
        private JRadioButton none = new JRadioButton("keine", true);
        private ButtonGroup configSHGroup = new ButtonGroup();//to select all SH buttons


        /**
         *constructor
         */
        ConfigSH() {
            setLayout(new GridLayout(4, 1));

            configSHGroup.add(dt);
            configSHGroup.add(mt);
            configSHGroup.add(ht);
            configSHGroup.add(none);

            add(dt);
            add(mt);
            add(ht);
            add(none);

            dt.addActionListener(this);
            mt.addActionListener(this);
            ht.addActionListener(this);
            none.addActionListener(this);
        }


        /**
         *Listens to the selection of one of the SH buttons.
         */
        public void actionPerformed(ActionEvent e) {
            // dt maps to LT. Any other source, including none, resets to NONE.
            if (e.getSource() == dt) {
                chosenHearing = LT;
            }

            else if (e.getSource() == mt) {
                chosenHearing = MT;
            }

            else if (e.getSource() == ht) {
                chosenHearing = HT;
            }

            else {
                chosenHearing = NONE;
            }
            // Every selection rebuilds the audiogram with the new hearing type.
            updateGraph();
        }
    }//end of class ConfigSH *********************************************


    /**
     *This class defines sub panel seven, the Y scale.
     */
    private class ConfigYScale extends JPanel implements ActionListener {
        private JRadioButton spl = new JRadioButton("SPL", true);
        private JRadioButton hl = new JRadioButton("HL", false);
        private ButtonGroup configYGroup = new ButtonGroup();//to select all buttons connected to the Y scale


        /**
         *constructor
         */
        ConfigYScale() {
            setLayout(new GridLayout(2, 1));

            configYGroup.add(spl);
            configYGroup.add(hl);

            add(spl);
            add(hl);

            spl.addActionListener(this);
            hl.addActionListener(this);
        }


        /**
         *Listens to the selection of a button.
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == spl) {
                chosenY = SPL;
            }

            else if (e.getSource() == hl) {
                chosenY = HL;
            }

            else {
                // Only reachable from a source other than spl or hl. No such button is registered
                // here, and updateGraph draws nothing new for PHON.
                chosenY = PHON;
            }

            updateGraph();
        }
    }//end of class ConfigYScale *****************************************


    /**
     *This class defines sub panel six, like ConfigYScale in sub panel seven, this is the X scale with both buttons.
     */
    private class ConfigXScale extends JPanel implements ActionListener {
        private JRadioButton smallScale = new JRadioButton("8 kHz", true);
        private JRadioButton bigScale = new JRadioButton("22 kHz", false);
        private ButtonGroup configXGroup = new ButtonGroup();


        /**
         *constructor
         */
        ConfigXScale() {
            setLayout(new GridLayout(2, 1));

            configXGroup.add(smallScale);
            configXGroup.add(bigScale);

            add(smallScale);
            add(bigScale);

            smallScale.addActionListener(this);
            bigScale.addActionListener(this);
        }


        /**
         *Listens to the selection of one RadioButton.
         */
        public void actionPerformed(ActionEvent e) {
            // Any source other than the small-scale button selects the large scale.
            if (e.getSource() == smallScale) {
                chosenX = SMALL_X;
            }

            else {
                chosenX = LARGE_X;
            }

            updateGraph();
        }
    }//end of class ConfigXScale *****************************************


    /**
     *makes it easier to create the needed GridBagConstraints without
     *repeating so much code 
     */
    private GridBagConstraints makeGbc(int gridx, int gridy, int gridwidth, int gridheight, int weightx, int weighty) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.gridwidth = gridwidth;
        gbc.gridheight = gridheight;
        gbc.weightx = weightx;
        gbc.weighty = weighty;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(5, 5, 5, 5);
        return gbc;
    }


    /*************************************************************
     *these methods are the interface to outside applets
     *************************************************************/
    public float[] getFilter() {
        // Passes on the filter of whichever audiogram is current, so it follows the latest axis
        // and hearing settings.
        return audiogramP.getFilter();
    }


    /**
     *returns the last written (saveField) file
     */
    public String getFileOutput() {
        if (actFileOutput != null) {
            return actFileOutput.toString();
        }

        // An empty string, not null, means no output file has been set yet.
        return "";
    }


    /**
     *generates an error message dialogue of the GUI
     */
    public void showErrorDialog(String msg) {
        gui.showErrorDialog(msg);
    }


    /**
     *sets the value 'v' which represents the value to which the length
     *is accepted to be 
     */
    public void setLength(double v) {
        length = v;
        // Repaints the play mode panel so its text panel shows the new length.
        playModeP.repaint();
    }


    /**
     *sets the value of the variable 'pos' 
     */
    public void setPosition(double v) {
        pos = v;
        playModeP.repaint();
    }


    /**
     *sets the value of the boolean variable 'run'
     */
    public void setRun(boolean b) {
        // Passes the flag on to the static setting in Audiogram, so it affects all audiograms, not
        // just this panel's.
        Audiogram.setRun(b);
    }
}
