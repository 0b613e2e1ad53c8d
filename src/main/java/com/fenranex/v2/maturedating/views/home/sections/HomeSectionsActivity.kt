package com.fenranex.v2.maturedating.views.home.sections
