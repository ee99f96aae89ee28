#!/usr/bin/env bash
# Stand-in for a sound card, for machines that have none: starts a PulseAudio server (Debian's
# pulseaudio) with a null sink as the speaker and a steady sine tone as the microphone. Debian's
# libasound2-plugins routes ALSA's "default" device, the one Java Sound opens, to it. What is
# played can be recorded back from the sink's monitor ("parecord -d speaker.monitor").
# A machine with a sound card doesn't need it. Does nothing if a PulseAudio server already runs.
pactl info >/dev/null 2>&1 && exit 0
pulseaudio --daemonize=yes --exit-idle-time=-1 -n \
    --load=module-native-protocol-unix \
    --load="module-null-sink sink_name=speaker" \
    --load="module-sine-source source_name=microphone frequency=440" || exit 1
for i in $(seq 50); do pactl info >/dev/null 2>&1 && break; sleep 0.1; done
pactl set-default-sink speaker && pactl set-default-source microphone
