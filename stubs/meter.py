#!/usr/bin/env python3
"""Stand-in for the DC power meter (a device), for trying DPM without one.

It opens a pseudo-terminal, links its slave at LINK and answers what MyComm sends:
  GVCW<CR>                -> READING followed by OK, e.g. 12.34V1.234A15.23WOK
  GDAT0000<address><CR>   -> every line of DATALOG, each ending in CR
Every command received is printed.

usage: meter.py LINK READING [DATALOG]
"""
import os
import signal
import sys
import tty

link, reading = sys.argv[1], sys.argv[2]
datalog = sys.argv[3] if len(sys.argv) > 3 else None

master, slave = os.openpty()
tty.setraw(slave)
if os.path.lexists(link):
	os.remove(link)
os.symlink(os.ttyname(slave), link)
print("meter on", link, "->", os.ttyname(slave), flush=True)

signal.signal(signal.SIGTERM, lambda *a: sys.exit(0))
buf = b""
try:
	while True:
		buf += os.read(master, 1024)
		while b"\r" in buf:
			line, buf = buf.split(b"\r", 1)
			cmd = line.decode("ascii", "replace")
			print("received", cmd, flush=True)
			if cmd == "GVCW":
				os.write(master, (reading + "OK").encode())
			elif cmd.startswith("GDAT0000") and datalog:
				with open(datalog) as f:
					for row in f.read().splitlines():
						os.write(master, (row + "\r").encode())
except (KeyboardInterrupt, SystemExit):
	pass
finally:
	os.remove(link)
