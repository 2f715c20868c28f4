#!/usr/bin/env bash
# Host tools the Maven build calls (Debian packages; same names on amd64 and arm64):
#   aapt                  -> R.java + compiled resources (.ap_) for Robolectric
#   android-framework-res -> /usr/share/android-framework-res/framework-res.apk (aapt -I)
#   unzip                 -> explodes each AAR into its own folder
set -euo pipefail
need=()
command -v aapt >/dev/null 2>&1 || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v unzip >/dev/null 2>&1 || need+=(unzip)
if [ ${#need[@]} -gt 0 ]; then
  SUDO=""; [ "$(id -u)" -eq 0 ] || SUDO=sudo
  $SUDO apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq --no-install-recommends "${need[@]}" >/dev/null
fi
aapt version
